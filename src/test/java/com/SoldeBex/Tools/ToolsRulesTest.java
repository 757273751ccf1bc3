/*
 * Pins down the exact results of the string, widget, file, IBM float, XML, font and layout helpers
 * and of the combo wrapper, using small inputs worked out by hand. The file checks run only inside
 * a JUnit temporary folder.
 */
package com.SoldeBex.Tools;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class ToolsRulesTest
{
    @Test
    void stringTokenizersChecksAndFormatting()
    {
        // Tokens are trimmed, and the true flag drops the empty one between the commas.
        assertEquals(List.of("a", "b", "c"), Tools_Strings.tokenizer_comma(" a, b,,c ", true));
        // Quotes keep the comma in x,y, and a doubled quote becomes one. The space before an
        // opening quote goes, while empty fields, even after the last comma, stay.
        assertEquals(List.of("1", "", "x,y", "say \"hi\"", ""),
                Tools_Strings.tokenizer_improved("1,,\"x,y\", \"say \"\"hi\"\"\",", ','));

        // Line_01 passes only with the first flag set, so that flag admits the underscore; a space
        // fails either way.
        assertTrue(Tools_Strings.isAlphaNumeric("Line_01", true, false));
        assertFalse(Tools_Strings.isAlphaNumeric("Line_01", false, false));
        assertFalse(Tools_Strings.isAlphaNumeric("line 1", true, true));
        assertTrue(Tools_Strings.isAlphaNumeric("a-b.c", false, true, true));
        // In the four-argument form, a-b.c passes only with the last flag set.
        assertFalse(Tools_Strings.isAlphaNumeric("a-b.c", false, true, false));
        assertTrue(Tools_Strings.startsWithNumber("3d"));
        assertFalse(Tools_Strings.startsWithNumber(""));
        assertFalse(Tools_Strings.startsWithLetterOrNumber("_x"));
        assertTrue(Tools_Strings.startsWithLetterOrNumber("x_"));
        assertEquals("abc", Tools_Strings.removeSpace(" a b\tc "));
        // Without the flag, dots, slashes, spaces and question marks go and the underscore stays;
        // with it, the space stays.
        assertEquals("mydb1_", Tools_Strings.removeCrap("my.db/1 ?_", false));
        assertEquals("my db", Tools_Strings.removeCrap("my $db", true));

        // 3723 s is 1 h 2 min 3 s; minutes and seconds are zero-padded, the hour is not.
        assertEquals("1:02:03", Tools_Strings.runTimeMessage(3723));
        // The larger the second argument, the fewer decimals: 100 keeps one, 1 keeps three, 5000
        // none. True drops trailing zeros (5.0 gives 5) and false keeps them; the exact half
        // 1234.5 rounds up.
        assertEquals("12.3", Tools_Strings.doubleToString(12.3456, 100, true));
        assertEquals("5", Tools_Strings.doubleToString(5.0, 10, true));
        assertEquals("0.120", Tools_Strings.doubleToString(0.12, 1, false));
        assertEquals("1235", Tools_Strings.doubleToString(1234.5, 5000, true));
        // The double nearest 2.675 lies just below it, yet the result is 2.68.
        assertEquals("2.68", Tools_Strings.getString(2.675, 2));
        assertEquals("-0.500", Tools_Strings.getString(-0.5, 3));
    }

    @Test
    void widgetValuesClampAndFallBack()
    {
        JTextField field = new JTextField("abc");
        // Non-numeric text gives the default; numbers are trimmed and clamped, so 20 gives 10 and
        // -3.5 gives 0.
        assertEquals(5.0, Tools_Widget.extractDouble(field, 5.0, 0.0, 10.0));
        field.setText("20");
        assertEquals(10.0, Tools_Widget.extractDouble(field, 5.0, 0.0, 10.0));
        field.setText(" -3.5 ");
        assertEquals(0.0, Tools_Widget.extractDouble(field, 5.0, 0.0, 10.0));
        assertEquals(-3.5, Tools_Widget.extractDouble(field, 5.0, -10.0, 10.0));
        field.setText("7.5");
        assertEquals(7, Tools_Widget.extractInteger(field, 7, 0, 100));
        field.setText("250");
        assertEquals(100, Tools_Widget.extractInteger(field, 7, 0, 100));
        // Clamping changes only the returned value; the field still shows 250.
        assertEquals("250", field.getText());
    }

    @Test
    void directoryHelpers(@TempDir Path tmp) throws Exception
    {
        String root = tmp.toString();
        String sub = Tools_FileSystem.confirmSubDirectoryExists(root, "b");
        assertTrue(sub.endsWith(File.separator));
        assertTrue(Tools_FileSystem.exists_path(sub));
        assertFalse(Tools_FileSystem.exists_file(sub));
        assertFalse(Tools_FileSystem.exists_path(null));
        assertEquals(sub, Tools_FileSystem.confirmSubDirectoryExists(root, "b"));
        Tools_FileSystem.confirmSubDirectoryExists(root, "a");
        Files.writeString(tmp.resolve("b").resolve("f.txt"), "data");
        Tools_FileSystem.confirmSubDirectoryExists(sub, "inner");
        Files.writeString(tmp.resolve("file.txt"), "x");
        // Only the direct folders come back, a before b though b was made first; file.txt is left
        // out.
        assertEquals(List.of("a", "b"), Tools_FileSystem.subdirectories(root, false));

        String copy = Tools_FileSystem.confirmSubDirectoryExists(root, "copy");
        // The whole tree of b is copied, nested folder and file alike, into a folder that still
        // holds f.txt and inner when deleted below.
        Tools_FileSystem.copySubdirectory(root, copy, "b");
        assertEquals("data", Files.readString(Path.of(copy, "b", "f.txt")));
        assertTrue(Tools_FileSystem.exists_path(copy + "b" + File.separator + "inner"));

        Tools_FileSystem.deletePathIfExists(sub);
        assertFalse(Tools_FileSystem.exists_path(sub));
        Tools_FileSystem.deleteFile(tmp.resolve("file.txt").toString());
        assertFalse(Tools_FileSystem.exists_file(tmp.resolve("file.txt").toString()));

        File data = tmp.resolve("floats.bin").toFile();
        try (RandomAccessFile f = new RandomAccessFile(data, "rw")) {
            // Only the first 3 values are written, and readArray_Float finds the count from the
            // file alone.
            Tools_FileSystem.saveArray_Float(f, new float[] { 1.5f, -2f, 3.25f, 99f }, 3);
            f.seek(0);
            assertArrayEquals(new float[] { 1.5f, -2f, 3.25f }, Tools_FileSystem.readArray_Float(f));
        }

        assertNull(Tools_FileSystem.createTempFileFromResource("/no/such/resource.txt"));
        // The helper class's own compiled file is on the classpath whenever this test runs, so it
        // serves as an existing resource.
        File extracted = Tools_FileSystem.createTempFileFromResource("/com/SoldeBex/Tools/Tools_FileSystem.class");
        assertNotNull(extracted);
        assertTrue(extracted.getName().endsWith(".class"));
        assertTrue(extracted.length() > 0);
    }

    @Test
    void ibmFloatsAreBigEndianSystem360()
    {
        // IBM single precision is a sign bit, a base-16 exponent biased by 64 and a 24-bit
        // fraction. 1.0 = 0x0.1 * 16^1 gives 0x41 and 0x100000; -118.625 = -0x0.76A * 16^2 gives
        // 0xC2 and 0x76A000. -0.0 loses its sign.
        float[] in = { 1.0f, -118.625f, 0.15625f, 0.0f, 100.0f, -0.0f };
        byte[] out = new byte[4 * in.length];
        Tools_ByteArray.convertFloatToIBM(out, in, in.length);
        int[] expected = { 0x41100000, 0xC276A000, 0x40280000, 0, 0x42640000, 0 };
        for (int i = 0; i < expected.length; i++) {
            int word = ((out[4 * i] & 0xff) << 24) | ((out[4 * i + 1] & 0xff) << 16)
                    | ((out[4 * i + 2] & 0xff) << 8) | (out[4 * i + 3] & 0xff);
            assertEquals(expected[i], word, "value " + in[i]);
        }
    }

    @Test
    void xmlChildLookup() throws Exception
    {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("root");
        Element mid = doc.createElement("mid");
        Element leaf = doc.createElement("leaf");
        root.appendChild(mid);
        mid.appendChild(leaf);
        // With false only direct children are searched, so the grandchild leaf needs true.
        assertSame(mid, Tools_XML.getChildWithTagName(root, "mid", false));
        assertNull(Tools_XML.getChildWithTagName(root, "leaf", false));
        assertSame(leaf, Tools_XML.getChildWithTagName(root, "leaf", true));
    }

    @Test
    void fontsChangeOnceThroughChildren()
    {
        JPanel panel = new JPanel();
        JLabel label = new JLabel("x");
        JLabel skipped = new JLabel("y");
        panel.add(label);
        panel.add(skipped);
        int size = label.getFont().getSize();
        int skippedSize = skipped.getFont().getSize();
        // Every child but the one passed to skip shrinks by 2, and by exactly 2, so it changes
        // only once.
        Tools_FontChanger.changeSizeOfFont(panel, -2, skipped, true);
        assertEquals(size - 2, label.getFont().getSize());
        assertEquals(skippedSize, skipped.getFont().getSize());
    }

    @Test
    void linearLayoutGivesSpareLengthByStretch()
    {
        LinearLayoutWidget w = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 4, null);
        JLabel fixed = new JLabel("fixed");
        fixed.setPreferredSize(new java.awt.Dimension(50, 20));
        JPanel one = new JPanel();
        one.setPreferredSize(new java.awt.Dimension(10, 10));
        JPanel three = new JPanel();
        three.setPreferredSize(new java.awt.Dimension(10, 10));
        w.addComponent(fixed, 0);
        w.addComponent(one, 1);
        w.addComponent(three, 3);
        // Height is 20 + 10 + 10 plus two gaps of 4; width is the widest child.
        assertEquals(new java.awt.Dimension(50, 48), w.getPreferredSize());
        w.setSize(100, 128);
        // The 80 spare pixels (128 - 48) go by stretch 1 : 3, adding 20 and 60, while stretch 0
        // keeps fixed at 20. So three starts at 20 + 4 + 30 + 4 = 58.
        w.doLayout();
        assertEquals(20, fixed.getHeight());
        assertEquals(30, one.getHeight());
        assertEquals(70, three.getHeight());
        assertEquals(58, three.getY());
        assertEquals(100, three.getWidth());
    }

    @Test
    void comboBroadcastsOnlyUserSelection()
    {
        ComboStringListWrapper wrapper = new ComboStringListWrapper("t");
        List<Object> senders = new ArrayList<>();
        wrapper.listener().addListener((sender, arg) -> { assertNull(arg); senders.add(sender); });
        wrapper.setStringArray(new ArrayList<>(List.of("a", "b", "c")));
        wrapper.setPreferredSelected("b");
        wrapper.setPreferredSelected("missing");
        assertEquals("b", wrapper.getSelectedString());
        wrapper.setStringArray(new ArrayList<>(List.of("c", "b")));
        assertEquals("b", wrapper.getSelectedString());
        // Setting the list or a preferred item broadcasts nothing. A missing item keeps b, as does
        // a new list that still holds b.
        assertTrue(senders.isEmpty());

        @SuppressWarnings("unchecked")
        JComboBox<String> combo = (JComboBox<String>) wrapper.getComponent(0);
        combo.setSelectedItem("c");
        assertEquals("c", wrapper.getSelectedString());
        // Only a selection made on the combo itself is broadcast, with the wrapper as sender.
        assertEquals(List.of(wrapper), senders);
    }
}
