/*
 * Exercises a tree of settings that has typed getters and putters, nested subtrees, and saving to
 * and loading from XML files and DOM elements. sample builds one value of each kind plus a
 * subtree, and assertSample checks those values after each round trip. The tests show that all
 * types share one key space backed by text, that text which does not convert gives the caller's
 * default, and that reading a file replaces the tree's contents.
 */
package com.SoldeBex.Data;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class ParameterTreeTest
{
    /**
     * Holds an int, a bool, a double, text, an empty string, and a "sort" subtree that
     * ParameterTree_get creates on first access.
     */
    private static ParameterTree sample()
    {
        ParameterTree tree = new ParameterTree();
        tree.int_put("count", 42);
        tree.bool_put("feet", true);
        tree.double_put("velocity", 1500.5);
        tree.string_put("name", "line 7");
        tree.string_put("empty", "");
        tree.ParameterTree_get("sort").string_put("primary", "FFID");
        return tree;
    }

    private static void assertSample(ParameterTree tree)
    {
        assertEquals(42, tree.int_get("count", 0));
        assertTrue(tree.bool_get("feet", false));
        // The double 1500.5 is read back as the text "1500.5".
        assertEquals("1500.5", tree.string_get("velocity", ""));
        assertEquals("line 7", tree.string_get("name"));
        // An empty value still counts as present. The lean node write below leaves it out.
        assertTrue(tree.string_exists("empty"));
        assertEquals("FFID", tree.ParameterTree_get("sort").string_get("primary", "-"));
    }

    @Test
    void typedValuesAndDefaults()
    {
        ParameterTree tree = sample();
        assertSample(tree);
        // missing keys give the default, the one-argument getters 0 and ""
        assertEquals(7, tree.int_get("missing", 7));
        assertEquals(0, tree.int_get("missing"));
        assertTrue(tree.bool_get("missing", true));
        assertEquals("def", tree.string_get("missing", "def"));
        assertEquals("", tree.string_get("missing"));
        assertFalse(tree.string_exists("missing"));
        // text that does not convert gives the default; all types share one key space
        assertEquals(-1, tree.int_get("name", -1));
        assertTrue(tree.bool_get("count", true));
        assertTrue(tree.string_exists("count"));
        assertEquals("42", tree.string_get("count"));
        // Spaces around the text are trimmed before parsing, so " 12 " reads as 12.
        tree.string_put("count", " 12 ");
        assertEquals(12, tree.int_get("count", 0));
        // a subtree is created once and kept
        assertSame(tree.ParameterTree_get("sort"), tree.ParameterTree_get("sort"));
        // ParameterTree_get on an unknown key gives an empty subtree, not null.
        assertFalse(tree.ParameterTree_get("new").string_exists("primary"));
        // clear drops subtrees too. Afterwards "sort" comes back empty, and its "primary" gives
        // the default "-".
        tree.clear();
        assertFalse(tree.string_exists("name"));
        assertEquals("-", tree.ParameterTree_get("sort").string_get("primary", "-"));
    }

    @Test
    void fileRoundTrip(@TempDir Path dir)
    {
        String path = dir.resolve("params.xml").toString();
        sample().save(path);
        ParameterTree read = new ParameterTree();
        // This key is set before reading and must be gone afterwards, which shows that read
        // replaces the contents and does not merge.
        read.string_put("stale", "x");
        read.read(path);
        assertSample(read);
        assertFalse(read.string_exists("stale"));
        // a missing file leaves the tree as it was
        read.read(new File(dir.toFile(), "none.xml").getPath());
        assertSample(read);
    }

    @Test
    void xmlNodeRoundTrip() throws Exception
    {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element full = doc.createElement("full");
        // With false, false every value is kept. With true, true the empty value is dropped, the
        // subtree survives, and values become child elements that name their key in a "key"
        // attribute.
        sample().writeToNode(full, false, false);
        ParameterTree read = new ParameterTree();
        read.readFromNode(full);
        assertSample(read);

        Element lean = doc.createElement("lean");
        sample().writeToNode(lean, true, true);
        ParameterTree leanRead = new ParameterTree();
        leanRead.readFromNode(lean);
        assertFalse(leanRead.string_exists("empty"));
        assertEquals("FFID", leanRead.ParameterTree_get("sort").string_get("primary"));
        assertEquals("count", ((Element) lean.getFirstChild()).getAttribute("key"));
    }
}
