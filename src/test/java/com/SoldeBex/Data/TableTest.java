/*
 * Tests the in-memory table. It covers columns that pair a name with a DataType, rows added one at
 * a time, conversion between the typed getters and putters, row deletion and clearing, an
 * ID-to-row map, CSV export and binary save. It also tests the shared ByteBuffer pool, which keeps
 * one buffer per slot. table() builds the five-column "Shot" table that most tests start from.
 */
package com.SoldeBex.Data;

import com.SoldeBex.Map.HashMap_Integer;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class TableTest
{
    /**
     * The columns in order are 0 ID Int, 1 X Double, 2 F Float, 3 S Short and 4 Name Text.
     */
    private static Table_Memory table()
    {
        Table_Memory t = new Table_Memory();
        t.setName("Shot");
        t.column_append("ID", DataType.Int);
        t.column_append("X", DataType.Double);
        t.column_append("F", DataType.Float);
        t.column_append("S", DataType.Short);
        t.column_append("Name", DataType.Text);
        return t;
    }

    @Test
    void columnsAreAppendedOnceAndFoundIgnoringCase()
    {
        Table_Memory t = table();
        // Names match ignoring case, so appending "x" with another type returns the existing
        // Double column's index 1 and adds no column.
        assertEquals(1, t.column_append("x", DataType.Int));
        assertEquals(5, t.column_count());
        assertEquals(DataType.Double, t.column_type(1));
        assertEquals(4, t.column_indexOfColumn("NAME"));
        assertEquals(-1, t.column_indexOfColumn("Y"));
        assertFalse(t.column_exists("Y"));
    }

    @Test
    void valuesConvertBetweenTypes()
    {
        Table_Memory t = table();
        int r = t.row_increment();
        // Writing 2.6 into the Int column stores 3, rounding rather than truncating, and the cell
        // reads back as 3, 3.0 and "3".
        t.putDouble(r, 0, 2.6);
        assertEquals(3, t.getInt(r, 0));
        assertEquals(3.0, t.getDouble(r, 0));
        assertEquals("3", t.getString(r, 0));
        t.putInt(r, 1, 7);
        assertEquals("7.0", t.getString(r, 1));
        t.putDouble(r, 1, -2.5);
        // Reading -2.5 as an int gives -2, so halves round toward positive infinity, as Math.round
        // does.
        assertEquals(-2, t.getInt(r, 1));
        t.putDouble(r, 2, 0.1);
        // The Float column holds 0.1 as a float, and its text is "0.1", not a longer double
        // expansion.
        assertEquals(0.1f, t.getFloat(r, 2));
        assertEquals("0.1", t.getString(r, 2));
        // Text written into the Short column is trimmed and parsed, so " 12.0 " becomes 12.
        t.putString(r, 3, " 12.0 ");
        assertEquals(12, t.getInt(r, 3));
        // 40000 is outside the short range and wraps to (short) 40000, which is -25536.
        t.putInt(r, 3, 40000);
        assertEquals((short) 40000, t.getInt(r, 3));
        t.putDouble(r, 4, 1.5);
        assertEquals("1.5", t.getString(r, 4));
        // The Text column holds "1.5", and getInt parses it and rounds it to 2.
        assertEquals(2, t.getInt(r, 4));
        assertTrue(t.canConvertToDouble(r, 4));
        t.putString(r, 4, "abc");
        assertFalse(t.canConvertToDouble(r, 4));
        assertTrue(t.canConvertToDouble(r, 1));
        // Text that does not parse throws NumberFormatException when read as a double from the
        // Text column and when written into a numeric column. canConvertToDouble checks the same
        // thing without throwing.
        assertThrows(NumberFormatException.class, () -> t.getDouble(r, 4));
        assertThrows(NumberFormatException.class, () -> t.putString(r, 1, "abc"));
    }

    @Test
    void boolReadsNonZeroNumbersAndTrueText()
    {
        Table_Memory t = table();
        int r = t.row_increment();
        // A new row's Int cell is 0, which reads false. Any non-zero number, including -1, reads
        // true.
        assertFalse(t.getBool(r, 0));
        t.putInt(r, 0, -1);
        assertTrue(t.getBool(r, 0));
        // Text reads true when it is "true" in any case or a non-zero number. Empty text, "0",
        // "false" and other words such as "yes" read false.
        for (String text : List.of("true", "TRUE", "1", "2.5")) {
            t.putString(r, 4, text);
            assertTrue(t.getBool(r, 4), text);
        }
        for (String text : List.of("", "false", "0", "yes")) {
            t.putString(r, 4, text);
            assertFalse(t.getBool(r, 4), text);
        }
    }

    @Test
    void rowsStartEmptyAfterClearAndDeleteShiftsUp()
    {
        Table_Memory t = table();
        for (int i = 0; i < 200; i++) {
            int r = t.row_increment();
            t.putInt(r, 0, i);
            t.putString(r, 4, "n" + i);
        }
        // Deleting row 0 moves every later row up by one. Row 0 now holds ID 1, and row 198 holds
        // the last name "n199".
        t.row_delete(0);
        assertEquals(199, t.row_count());
        assertEquals(1, t.getInt(0, 0));
        assertEquals("n199", t.getString(198, 4));
        // Fills column X with 4.0 in every row.
        t.column_setToValue(1, 4.0);
        assertEquals(4.0, t.getDouble(198, 1));
        // row_clear(false) sets the row count to 0. A row added afterwards reads 0, 0.0 and "",
        // not the old values.
        t.row_clear(false);
        assertEquals(0, t.row_count());
        int r = t.row_increment();
        assertEquals(0, t.getInt(r, 0));
        assertEquals(0.0, t.getDouble(r, 1));
        assertEquals("", t.getString(r, 4));
        // After row_clear(true) the next row index is 0 again, and a column appended later reads 0
        // in that row.
        t.row_clear(true);
        assertEquals(0, t.row_increment());
        int late = t.column_append("Late", DataType.Int);
        assertEquals(0, t.getInt(0, late));
    }

    @Test
    void mapIdMapsTheFirstColumnToRows()
    {
        Table_Memory t = table();
        for (int id : new int[] {101, 205, 307}) t.putInt(t.row_increment(), 0, id);
        // createMapID maps each value of the first column to its row: 101, 205 and 307 map to rows
        // 0, 1 and 2. A row number such as 1 is not a key.
        HashMap_Integer map = t.createMapID();
        assertEquals(1, map.get(205));
        assertEquals(2, map.get(307));
        assertFalse(map.containsKey(1));
    }

    @Test
    void exportWritesCsvAndSaveWritesBinary(@TempDir Path dir) throws Exception
    {
        Table_Memory t = table();
        int r = t.row_increment();
        t.putInt(r, 0, 5);
        t.putDouble(r, 1, 1.25);
        // The name contains a comma and quotes. Its CSV field is therefore wrapped in quotes, with
        // each inner quote doubled. The Float and Short cells were never written and export as
        // "0.0" and "0".
        t.putString(r, 4, "a,\"b\"");
        Path csv = dir.resolve("t.csv");
        t.exportColumn(csv.toString());
        assertEquals(List.of("ID,X,F,S,Name", "5,1.25,0.0,0,\"a,\"\"b\"\"\""), Files.readAllLines(csv));

        Path bin = dir.resolve("t.bin");
        t.saveBinary(bin.toString());
        // The file reads back as an int 1, the table name, the column count 5, then each column's
        // name and DataType ordinal, then another int 1, followed by the ID 5 and the X value
        // 1.25.
        try (DataInputStream in = new DataInputStream(new FileInputStream(bin.toFile()))) {
            assertEquals(1, in.readInt());
            assertEquals("Shot", in.readUTF());
            assertEquals(5, in.readInt());
            assertEquals("ID", in.readUTF());
            assertEquals(DataType.Int.ordinal(), in.readInt());
            for (int i = 1; i < 5; i++) { in.readUTF(); in.readInt(); }
            assertEquals(1, in.readInt());
            assertEquals(5, in.readInt());
            assertEquals(1.25, in.readDouble());
        }
    }

    @Test
    void sharedBuffersAreReusedPerSlotAndGrow()
    {
        // Buffers are kept per slot. The same slot returns the same buffer with its position reset
        // to 0 and its contents kept, while another slot gives a different buffer. A larger
        // request grows the buffer to at least that capacity, backed by an array exactly as long
        // as the capacity.
        ByteBuffer a = ByteBuffer_Shared.buffer(3, 16);
        a.putInt(9);
        ByteBuffer b = ByteBuffer_Shared.buffer(3, 8);
        assertSame(a, b);
        assertEquals(0, b.position());
        assertEquals(9, b.getInt());
        assertNotSame(a, ByteBuffer_Shared.buffer(4, 8));
        ByteBuffer c = ByteBuffer_Shared.buffer(3, 1000);
        assertTrue(c.capacity() >= 1000);
        assertEquals(c.capacity(), c.array().length);
    }
}
