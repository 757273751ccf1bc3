/*
 * Holds text settings and nested subtrees in insertion-ordered maps, converts them through the
 * typed getters and putters, and stores them as XML. save builds a document whose root gets one
 * Value element per setting, then one Tree element per subtree, recursing through writeToNode.
 * read parses such a file, empties the tree and rebuilds it through readFromNode. Subtrees are
 * created on demand by ParameterTree_get, which readFromNode also uses, so several reads can fill
 * one tree in turn.
 */
package com.SoldeBex.Data;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Key/value settings with named subtrees. Values are kept as text and converted
// by the typed getters, which fall back to the given default when a key is
// missing or its text does not convert.
public class ParameterTree
{
    private static final String ROOT_TAG = "ParameterTree";
    private static final String VALUE_TAG = "Value";
    private static final String TREE_TAG = "Tree";
    private static final String KEY_ATTR = "key";
    private static final String VALUE_ATTR = "value";

    /**
     * Insertion order is kept, so unsorted writes list keys in the order they were first put;
     * putting an existing key again keeps its place.
     */
    protected LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
    protected LinkedHashMap<String, ParameterTree> subtrees = new LinkedHashMap<String, ParameterTree>();

    public int int_get(String key)
    {
        return int_get(key, 0);
    }

    public int int_get(String key, int def)
    {
        String text = this.values.get(key);
        if (text == null) {
            return def;
        }
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42, while "4.5" or "abc" falls back
            // to def.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void int_put(String key, int value)
    {
        this.values.put(key, Integer.toString(value));
    }

    public boolean bool_get(String key, boolean def)
    {
        String text = this.values.get(key);
        if (text == null) {
            return def;
        }
        // Only the words true and false are read, in any case, so "TRUE" gives true and "yes" or
        // "1" gives def.
        text = text.trim();
        if (text.equalsIgnoreCase(Boolean.toString(true))) {
            return true;
        }
        if (text.equalsIgnoreCase(Boolean.toString(false))) {
            return false;
        }
        return def;
    }

    public void bool_put(String key, boolean value)
    {
        this.values.put(key, Boolean.toString(value));
    }

    public void double_put(String key, double value)
    {
        this.values.put(key, Double.toString(value));
    }

    public String string_get(String key)
    {
        return string_get(key, "");
    }

    public String string_get(String key, String def)
    {
        String text = this.values.get(key);
        return (text == null) ? def : text;
    }

    public void string_put(String key, String value)
    {
        this.values.put(key, value);
    }

    public boolean string_exists(String key)
    {
        // Only settings are checked; a key that names just a subtree gives false.
        return this.values.containsKey(key);
    }

    // Returns the subtree stored under the key, creating an empty one if there is none.
    public ParameterTree ParameterTree_get(String key)
    {
        // A lookup made only for reading also adds an empty subtree, which writeToNode then writes
        // as an empty Tree element.
        ParameterTree tree = this.subtrees.get(key);
        if (tree == null) {
            tree = new ParameterTree();
            this.subtrees.put(key, tree);
        }
        return tree;
    }

    public void clear()
    {
        this.values.clear();
        this.subtrees.clear();
    }

    // Appends the values and subtrees to the node as child elements.
    // sortKeys writes them in key order instead of insertion order;
    // skipEmpty leaves out values whose text is empty.
    public void writeToNode(Element node, boolean sortKeys, boolean skipEmpty)
    {
        Document doc = node.getOwnerDocument();
        for (String key : keys(this.values.keySet(), sortKeys)) {
            String text = this.values.get(key);
            // Null values, which string_put can store, are always skipped; with skipEmpty a
            // zero-length value is skipped too, so a="1", b="" writes only the Value element for
            // a.
            if (text == null || (skipEmpty && text.isEmpty())) {
                continue;
            }
            Element child = doc.createElement(VALUE_TAG);
            child.setAttribute(KEY_ATTR, key);
            child.setAttribute(VALUE_ATTR, text);
            node.appendChild(child);
        }
        // At each level the subtrees come after all settings, and each is filled into its own Tree
        // element before that element is attached.
        for (String key : keys(this.subtrees.keySet(), sortKeys)) {
            Element child = doc.createElement(TREE_TAG);
            child.setAttribute(KEY_ATTR, key);
            this.subtrees.get(key).writeToNode(child, sortKeys, skipEmpty);
            node.appendChild(child);
        }
    }

    // Adds the values and subtrees found below the node to this tree.
    public void readFromNode(Element node)
    {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            // Text nodes, such as the whitespace that the indenting in save adds, and comments are
            // skipped.
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element child = (Element) n;
            String key = child.getAttribute(KEY_ATTR);
            if (child.getTagName().equals(VALUE_TAG)) {
                // Existing keys are overwritten, and a Tree key met twice merges into the same
                // subtree through ParameterTree_get; elements with other tag names are ignored.
                this.values.put(key, child.getAttribute(VALUE_ATTR));
            } else if (child.getTagName().equals(TREE_TAG)) {
                ParameterTree_get(key).readFromNode(child);
            }
        }
    }

    // Replaces the contents with those of an XML file written by save().
    public void read(String path)
    {
        try {
            // Parsing comes before clear, so a file that fails to parse leaves the current
            // contents as they were; the root element's tag name is not checked.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
            clear();
            readFromNode(doc.getDocumentElement());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void save(String path)
    {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement(ROOT_TAG);
            doc.appendChild(root);
            // Every setting and subtree is written in insertion order, empty values included.
            writeToNode(root, false, false);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(doc), new StreamResult(new File(path)));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    private static ArrayList<String> keys(java.util.Set<String> keySet, boolean sorted)
    {
        // A copy is sorted so the maps keep their order; String order is case-sensitive, so "B"
        // sorts before "a".
        ArrayList<String> list = new ArrayList<String>(keySet);
        if (sorted) {
            Collections.sort(list);
        }
        return list;
    }
}
