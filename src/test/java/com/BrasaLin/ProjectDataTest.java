/*
 * Tests the project data paths: the CSV trace table loader, the text writer, ensemble import into
 * station tables, fixed-width column import, and the JDBC data source. Each test creates its own
 * project under a home made once in home(). Several tests then call openProject on the same name,
 * so their assertions read what was stored rather than what is still held in memory. The load
 * helper writes traces.csv into the project and blocks on the task's future, so the loader's state
 * is final when it returns.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProjectDataTest {
    @BeforeAll
    static void home() throws Exception {
        TestProjects.home();
    }

    /** Runs the loader on a CSV put in the project folder, named in the task's parameters (its key is a hidden string). */
    static TraceTableLoader load(AppContext context, String... lines) throws Exception {
        Files.write(new File(context.projectPath(), "traces.csv").toPath(), Arrays.asList(lines));
        TraceTableLoader loader = new TraceTableLoader();
        loader.parameters.string_put("", "traces.csv");
        // get() blocks until the task ends, so loader.state is no longer running when load
        // returns.
        context.runTask(loader).get();
        return loader;
    }

    @Test
    void loaderTurnsTheCsvIntoTheProjectTraceTableThatARestartFindsAgain() throws Exception {
        AppContext context = TestProjects.create("Loaded");
        // Three traces, two of them for shot 101; the third column carries a fraction so that
        // conversion to Int can be checked.
        TraceTableLoader loader = load(context, "Shot_i,Receiver_i,Offset_f", "101,201,12.6", "101,202,30", "102,201,44");
        assertEquals(TaskState.FinishedSuccess, loader.state);

        // Reopening makes the checks below read the stored trace table.
        context.openProject("Loaded");
        ITraceTable traces = context.getProject().traceTable();
        assertEquals(3, traces.rowCount());
        // the type suffixes are hidden strings (empty here): each header matches all three, Int wins, two characters go
        assertEquals(Arrays.asList("Shot", "Receiver", "Offset"), traces.columns());
        assertEquals(DataType.Int, traces.column_type(2));
        // The Int column holds 13 for 12.6, so the value is rounded, not truncated to 12.
        assertEquals(13, traces.getInt(0, 2));

        Ensemble shot = new Ensemble();
        // The ensemble for shot 101 collects its two traces; the second one's header is read
        // through the trace table's "Receiver" entry index and gives 202.
        context.ensemble_Shot(shot, 101, true);
        assertEquals(2, shot.traceCount());
        assertEquals(202, shot.trace(1).header().getInt(shot.dictionary().getEntryIndex(Ensemble.TraceTable, "Receiver")));
    }

    @Test
    void loaderStopsWhenTheNamedCsvIsMissing() throws Exception {
        AppContext context = TestProjects.create("NoCsv");
        TraceTableLoader loader = new TraceTableLoader();
        // No file name is put in the parameters, so no CSV is found; the task ends in
        // FinishedFailure and the project has no trace table.
        context.runTask(loader).get();
        assertEquals(TaskState.FinishedFailure, loader.state);
        assertEquals(null, context.getProject().traceTable());
    }

    @Test
    void aLoaderFailingOnARowLeavesTheLoadedPicksOpen() throws Exception {
        AppContext context = TestProjects.create("LoadFailed");
        File picks = new File(context.projectPath(), "picks.csv");
        Files.write(picks.toPath(), Arrays.asList("Shot,Receiver,Time", "101,201,62.5", "101,202,110"));
        // Loading the picks first gives the project a trace table of two rows (101/201 and
        // 101/202).
        DataLoader.getInstance().load(picks);
        // "2O2" holds the letter O, so the second data row cannot be read as an integer and the
        // loader fails there.
        TraceTableLoader loader = load(context, "Shot_i,Receiver_i", "101,201", "102,2O2");
        assertEquals(TaskState.FinishedFailure, loader.state);
        // The count equals the picks' two rows, so the failed load neither replaced nor extended
        // the open table.
        assertEquals(2, context.getProject().traceTable().rowCount());
    }

    @Test
    void textWriterWritesTheTraceTableBack() throws Exception {
        AppContext context = TestProjects.create("Written");
        load(context, "Shot_i,Receiver_i", "101,201", "102,202");
        TraceTableTextWriter writer = new TraceTableTextWriter();
        writer.parameters.string_put("", "out.txt");
        context.runTask(writer).get();
        // the column separator and the type suffixes are hidden strings (empty here)
        List<String> lines = Files.readAllLines(new File(context.projectPath(), "out.txt").toPath());
        // With an empty separator, the header names and the values are joined: "Shot" and
        // "Receiver" give "ShotReceiver", and 101 and 201 give "101201".
        assertEquals(Arrays.asList("ShotReceiver", "101201", "102202"), lines);
    }

    @Test
    void stationRowsBuiltFromTraceHeadersPersist() throws Exception {
        AppContext context = TestProjects.create("Stations");
        Ensemble ensemble = new Ensemble();
        // the station table and key entry names are hidden strings (empty here)
        int key = ensemble.dictionary().addEntry("", "", DataType.Int);
        int x = ensemble.dictionary().addEntry("", "X", DataType.Double);
        // ID 101 appears twice; with skipDuplicates the import keeps one row per ID, which gives
        // the two rows checked below.
        for (int id : new int[] { 101, 102, 101 }) {
            EnsembleTrace trace = ensemble.addTrace();
            trace.header().putInt(key, id);
            trace.header().putDouble(x, id * 10.5);
        }
        EnsembleTableImporter importer = new EnsembleTableImporter(context.shotTable(), true);
        importer.skipDuplicates = true;
        importer.importEnsemble(ensemble);
        // Only column X is written to the store, and that is what the reopened project reads back.
        context.getColumnWriter().writeColumn(context.shotTable(), "X");

        context.openProject("Stations");
        Table_Abstract shots = context.shotTable();
        assertEquals(2, shots.row_count());
        // getShotIndexMap turns ID 102 into its row; its X is 102 × 10.5 = 1071.0.
        assertEquals(1071.0, shots.getDouble(context.getShotIndexMap().get(102), shots.column_indexOfColumn("X")));
    }

    @Test
    void importerFillsValuesByIdFromAFixedWidthFile() throws Exception {
        AppContext context = TestProjects.create("Imported");
        Table_Abstract receivers = context.receiverTable();
        // The column is appended as Double, yet the station IDs are put into it as ints.
        int id = receivers.column_append("", DataType.Double);
        for (int station : new int[] { 201, 202, 203 }) {
            receivers.putInt(receivers.row_increment(), id, station);
        }
        File file = new File(context.projectPath(), "receivers.txt");
        // Each line is "R" padded to 12 characters, the ID zero-padded to 8 digits, 5 spaces and
        // the value in 10 characters with two decimals; the lines are out of ID order and one ID,
        // 999, has no row.
        Files.write(file.toPath(), Arrays.asList(
            String.format("%-12s%08d%5s%10.2f", "R", 202, "", 1650.25),
            String.format("%-12s%08d%5s%10.2f", "R", 201, "", 1500.5),
            String.format("%-12s%08d%5s%10.2f", "R", 999, "", 1.0)));
        TableImporter.importColumnFromFile(file.getPath(), receivers);

        // the id and new column names are hidden strings, both empty here: the values land in the id column
        context.openProject("Imported");
        receivers = context.receiverTable();
        // Values are matched by ID, not by line order: row 0 (ID 201) gets 1500.5 from the second
        // line.
        assertEquals(1500.5, receivers.getDouble(0, id));
        assertEquals(1650.25, receivers.getDouble(1, id));
        // Station 203 has no line in the file, so its row reads -9999.0, and ID 999 matches no
        // row.
        assertEquals(-9999.0, receivers.getDouble(2, id));
    }

    @Test
    void sqlStoreCreatesQueriesAndWritesTablesOnH2() throws Exception {
        AppContext context = TestProjects.create("Sql");
        DataSource store = context.getDataSource();
        // The project's data source is a JdbcDatabase, which this test runs against H2.
        assertTrue(store instanceof JdbcDatabase);
        Table_Memory shots = new Table_Memory();
        shots.setName("Shots");
        shots.column_append("ID", DataType.Int);
        shots.column_append("Name", DataType.Text);
        for (int id = 101; id <= 103; id++) {
            int row = shots.row_increment();
            shots.putInt(row, 0, id);
            shots.putString(row, 1, "S" + id);
        }
        store.createTable(shots);
        store.createIndex("Shots", "Name");
        // The rows are saved keyed on the ID column.
        store.save(shots, "ID");
        // The column is added in the store first; the in-memory table then gets a matching column
        // of 2.5 whose values writeColumn stores.
        store.addColumn("Shots", "DT_1", DataType.Double);
        shots.column_setToValue(shots.column_append("DT_1", DataType.Double), 2.5);
        store.writeColumn(shots, "DT_1");
        // The raw SQL changes only ID 103, so 102 keeps 2.5 and 103 reads 7.5.
        store.execute("UPDATE Shots SET DT_1 = 7.5 WHERE ID = 103");

        // "ID > 101" with a limit of 10 returns 102 and 103, in that order, which the index-based
        // checks below rely on.
        Table_Abstract found = store.query("Shots", "ID > 101", 10);
        assertEquals(2, found.row_count());
        assertEquals("S102", found.getString(0, found.column_indexOfColumn("Name")));
        assertEquals(2.5, found.getDouble(0, found.column_indexOfColumn("DT_1")));
        assertEquals(7.5, found.getDouble(1, found.column_indexOfColumn("DT_1")));
        assertEquals(DataType.Int, found.column_type(found.column_indexOfColumn("ID")));
        // An empty condition returns all three rows.
        assertEquals(3, store.query("Shots", "", 10).row_count());
    }
}
