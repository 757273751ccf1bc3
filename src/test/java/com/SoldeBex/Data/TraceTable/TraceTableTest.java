/*
 * Tests a trace table stored on disk in a temporary directory. The tests build it from an
 * in-memory template, append blocks of rows, grow it past one section, and merge an ensemble
 * header value into a new column. Each test reopens the table by directory and name alone, which
 * shows that the row count, column names and types, and values were written to disk.
 */
package com.SoldeBex.Data.TraceTable;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class TraceTableTest
{
    /**
     * JUnit makes a new directory for each test, so every test starts with no table files.
     */
    @TempDir
    Path dir;

    /**
     * The columns are 0 Shot Int, 1 Offset Float and 2 Line Text.
     */
    private static Table_Memory template()
    {
        Table_Memory t = new Table_Memory();
        t.column_append("Shot", DataType.Int);
        t.column_append("Offset", DataType.Float);
        t.column_append("Line", DataType.Text);
        return t;
    }

    @Test
    void appendedRowsSurviveReopening()
    {
        Table_Memory rows = template();
        TraceTable table = new TraceTable(dir.toString(), "Traces", rows, 4);
        // Three blocks of ten rows. Row r holds Shot r, Offset r/2 and Line "L" plus its block
        // number, so row 17 holds 17, 8.5 and "L1".
        for (int block = 0; block < 3; block++) {
            for (int i = 0; i < 10; i++) {
                int r = rows.row_increment();
                rows.putInt(r, 0, 10 * block + i);
                rows.putDouble(r, 1, 0.5 * (10 * block + i));
                rows.putString(r, 2, "L" + block);
            }
            table.appendTable(rows);
            // The memory table is emptied after each append so the next block starts again at row
            // 0. The reopened table still has all 30 rows, so appendTable kept them.
            rows.row_clear(false);
        }
        // Appending ends here, before the table is opened a second time.
        table.finishedAppending(null);

        TraceTable reopened = new TraceTable(dir.toString(), "Traces");
        assertEquals(30, reopened.rowCount());
        assertEquals(List.of("Shot", "Offset", "Line"), reopened.columns());
        // Column lookup ignores case, so "offset" finds Offset.
        assertEquals(DataType.Float, reopened.column_type(reopened.column_indexOfColumn("offset")));
        assertEquals(17, reopened.getInt(17, 0));
        assertEquals(8.5f, reopened.getFloat(17, 1));
        // getInt on the Float 8.5 gives 9.
        assertEquals(9, reopened.getInt(17, 1));
        assertEquals("L1", reopened.getString(17, 2));
        assertEquals("8.5", reopened.getString(17, 1));
        assertFalse(reopened.column_exists("Receiver"));
    }

    @Test
    void valuesPersistAcrossSectionsAndReopening()
    {
        TraceTable table = new TraceTable(dir.toString(), "Big", template(), 0);
        // SECTION_ROWS + 500 rows span more than one section, and "far" lies past the first
        // section.
        table.addRows(TraceTable.SECTION_ROWS + 500);
        long far = TraceTable.SECTION_ROWS + 123;
        table.putInt(5, 0, 55);
        table.putFloat(far, 1, 2.5f);
        // The int 77 written into the Text column reads back as "77".
        table.putInt(far, 2, 77);
        assertEquals(55, table.getInt(5, 0));
        assertEquals(2.5f, table.getFloat(far, 1));
        table.putInt(6, 0, 66);
        // Row 6 is written after the write to the far row, and saveCurrentSection stores it. After
        // reopening, values in both sections are intact.
        table.saveCurrentSection();

        TraceTable reopened = new TraceTable(dir.toString(), "Big");
        assertEquals(TraceTable.SECTION_ROWS + 500, reopened.rowCount());
        assertEquals(2.5f, reopened.getFloat(far, 1));
        assertEquals("77", reopened.getString(far, 2));
        assertEquals(55, reopened.getInt(5, 0));
        assertEquals(66, reopened.getInt(6, 0));
        // A row that was added but never written reads 0.
        assertEquals(0, reopened.getInt(far + 1, 0));
    }

    @Test
    void mergedHeadersFillANewColumnInTheFreeBytes() throws Exception
    {
        TraceTable table = new TraceTable(dir.toString(), "Traces", template(), 4);
        table.addRows(10);
        // With 4 as the last constructor argument, a new Float column fits without expanding the
        // table memory but a Double does not.
        assertFalse(table.needToExpandTableMemory(DataType.Float));
        assertTrue(table.needToExpandTableMemory(DataType.Double));

        Ensemble ensemble = new Ensemble();
        // Each trace header holds its table row in a "Traces" entry and a Pick value in a "Segy"
        // entry. Rows 2 and 7 get 2.25 and 7.25.
        int rowEntry = ensemble.dictionary().addEntry("Traces", "Traces", DataType.Int);
        int pickEntry = ensemble.dictionary().addEntry("Segy", "Pick", DataType.Float);
        for (int row : new int[] {2, 7}) {
            EnsembleTrace trace = ensemble.addTrace();
            trace.header().putInt(rowEntry, row);
            trace.header().putFloat(pickEntry, row + 0.25f);
        }
        // Pick becomes new column 3 and is filled in the rows named by the traces. Row 3 has no
        // trace and reads 0. Afterwards even a Float no longer fits without expanding.
        table.mergeHeaderValue(ensemble, "Pick");

        int pick = table.column_indexOfColumn("Pick");
        assertEquals(3, pick);
        assertTrue(table.needToExpandTableMemory(DataType.Float));
        TraceTable reopened = new TraceTable(dir.toString(), "Traces");
        assertEquals(DataType.Float, reopened.column_type(pick));
        assertEquals(7.25f, reopened.getFloat(7, pick));
        assertEquals(2.25f, reopened.getFloat(2, pick));
        assertEquals(0.0f, reopened.getFloat(3, pick));

        // Merging throws for a name that has no header entry. It also throws for Other, a Float
        // entry, once needToExpandTableMemory has reported that a Float no longer fits.
        assertThrows(Exception.class, () -> table.mergeHeaderValue(ensemble, "Missing"));
        int other = ensemble.dictionary().addEntry("Segy", "Other", DataType.Float);
        ensemble.trace(0).header().putFloat(other, 1.0f);
        assertThrows(Exception.class, () -> table.mergeHeaderValue(ensemble, "Other"));
    }
}
