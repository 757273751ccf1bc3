/*
 * Tests each job of the data export menu on a single project built once for the class: three
 * shots, four receivers, and a trace table loaded from a four-row CSV. A local Mongo server starts
 * before all tests and shuts down after them. The Mongo jobs are checked by reading the database
 * back through a client. Menu jobs are fired through select, and where they stop is read from what
 * they print to System.err, captured by errorsOf. The SEG-Y writer here builds small IBM-float
 * files that ConvWaveMenuTest reuses too.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Seismic.Segy.Segy_FileHeader;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_ByteArray;
import com.SoldeBex.Windows.Shared.IComponentManager;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoDatabase;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JMenuBar;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.bwaldvogel.mongo.MongoServer;
import mongo.LocalMongoServer;

/**
 * The jobs of DataExportMenu on a small project (three shots, four receivers, four traces), the Mongo ones against
 * the in-memory stand-in at the driver's default address the menu uses (127.0.0.1:27017). The menu's names are
 * hidden strings (empty here): where one stops a job, the test shows where.
 */
class DataExportMenuTest {
    /**
     * Started in start() before the project is made and shut down in stop(), so every Mongo job in
     * the class finds a running server.
     */
    static MongoServer server;
    static AppContext context;
    static DataExportMenu menu;

    @BeforeAll
    static void start() throws Exception {
        TestProjects.home();
        server = LocalMongoServer.start(LocalMongoServer.PORT);
        context = TestProjects.create("Export_1");
        stations(context.shotTable(), 101, 3);
        stations(context.receiverTable(), 201, 4);
        // Saves the station rows to the project before the trace loader runs.
        context.getProject().save();
        Files.write(new File(context.projectPath(), "traces.csv").toPath(),
            Arrays.asList("Shot_i,Receiver_i,Offset_f", "101,201,10", "101,202,25", "102,203,35", "103,204,50"));
        TraceTableLoader loader = new TraceTableLoader();
        loader.parameters.string_put("", "traces.csv");
        // runTask returns a future. Waiting on it means the trace table is loaded before the menu
        // is built.
        context.runTask(loader).get();
        menu = new DataExportMenu(new JMenuBar());
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    /** Station rows: the key column named after the table (the menu adds a hidden suffix to the name), X and Y. */
    static void stations(Table_Abstract table, int firstId, int count) {
        int id = table.column_append(table.name(), DataType.Int);
        int x = table.column_append("X", DataType.Double);
        int y = table.column_append("Y", DataType.Double);
        // Ids count up from firstId, X steps 50 m from 0 and Y is 100 for every row, so the second
        // shot is id 102 at X 50.
        for (int i = 0; i < count; i++) {
            int row = table.row_increment();
            table.putInt(row, id, firstId + i);
            table.putDouble(row, x, 50.0 * i);
            table.putDouble(row, y, 100.0);
        }
    }

    static void select(Object item) {
        // Sends the event a menu click would send, with the item as its source.
        menu.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));
    }

    /** What a job prints to the error stream (where ExceptionMonitor writes what stopped it). */
    static String errorsOf(Runnable job) {
        PrintStream old = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The stream flushes on each write, so everything the job printed is in the buffer when it
        // is read. System.err is restored in finally even if the job throws.
        System.setErr(new PrintStream(buffer, true));
        try {
            job.run();
        } finally {
            System.setErr(old);
        }
        return buffer.toString();
    }

    @Test
    void exportAllWritesTheStationTablesToTheProjectsDatabaseAndStopsAtTheTraceCollectionsHiddenName() {
        String errors = errorsOf(() -> select(menu.exportAllItem));
        MongoClient mongo = new MongoClient(LocalMongoServer.HOST, LocalMongoServer.PORT);
        MongoDatabase database = mongo.getDatabase("Export_1");
        List<Document> shots = database.getCollection("Shot").find().into(new ArrayList<Document>());
        assertEquals(3, shots.size());
        // Index 1 is read as the second shot, id 102. X comes back as the string "50.0", so the
        // values are stored as text.
        assertEquals(102, shots.get(1).getInteger(""));
        assertEquals("50.0", shots.get(1).getString("X"));
        assertEquals(4, database.getCollection("Receiver").countDocuments());
        // Only the two station collections exist after the job; sorting makes the check
        // independent of listing order.
        assertEquals(Arrays.asList("Receiver", "Shot"), database.listCollectionNames().into(new ArrayList<String>()).stream().sorted().toList());
        assertTrue(errors.contains("collectionName is not empty"));
        mongo.close();
    }

    @Test
    void listPrintsALineForEachDatabaseAndEachCollection() {
        // Runs the export first, so the server holds at least the project's database before the
        // list job runs.
        select(menu.exportAllItem);
        MongoClient mongo = new MongoClient(LocalMongoServer.HOST, LocalMongoServer.PORT);
        int expected = 0;
        for (String name : mongo.listDatabaseNames()) {
            // The list job is expected to print one line per database plus one per collection in
            // it.
            expected += 1 + mongo.getDatabase(name).listCollectionNames().into(new ArrayList<String>()).size();
        }
        mongo.close();
        PrintStream old = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            select(menu.listItem);
        } finally {
            System.setOut(old);
        }
        // the line format is a hidden string: each collection's line is empty
        assertEquals(expected, buffer.toString().split("\n", -1).length - 1);
    }

    @Test
    void traceUploadStopsAtItsHiddenDatabaseName() {
        String errors = errorsOf(() -> select(menu.traceExportItem));
        assertTrue(errors.contains("databaseName is not empty"));
    }

    @Test
    void countQueryStopsAtItsHiddenCollectionName() {
        String errors = errorsOf(() -> select(menu.queryItem));
        assertTrue(errors.contains("collectionName is not empty"));
    }

    @Test
    void viewerShowsTheTraceTableOnTheDesktopAndFiltersItsRowsByAColumnRange() {
        JDesktopPane desktop = new JDesktopPane();
        // The previous manager is put back in finally, so the global singleton is as before for
        // other tests.
        IComponentManager previous = SharedApplicationData.singleton().getComponentManager();
        SharedApplicationData.singleton().setComponentManager(new ComponentManager(desktop, new WindowMenu(desktop)));
        try {
            select(menu.viewItem);
        } finally {
            SharedApplicationData.singleton().setComponentManager(previous);
        }
        TraceTableViewer viewer = (TraceTableViewer) ((ContentFrame) desktop.getAllFrames()[0]).getContent();
        // All four trace rows are shown. Column 1 of row 1 holds the second trace's receiver, 202.
        assertEquals(4, viewer.table.getRowCount());
        assertEquals("202", viewer.table.getValueAt(1, 1));
        viewer.options.columnCombo.setPreferredSelected("Offset");
        viewer.options.lowerField.setText("20");
        viewer.options.upperField.setText("40");
        // The range 20 to 40 keeps offsets 25 and 35 (receivers 202 and 203), so row 1 now shows
        // 203.
        viewer.options.enableCheckBox.doClick();
        assertEquals(2, viewer.table.getRowCount());
        assertEquals("203", viewer.table.getValueAt(1, 1));
    }

    @Test
    void sqlExportStopsWhereTheStoreFactoryFindsNoUrlForTheHiddenName() {
        // with a display JdbcDatabase shows its dialog and ends the program; headless the dialog throws instead
        assumeTrue(GraphicsEnvironment.isHeadless());
        String errors = errorsOf(() -> select(menu.sqlItem));
        assertTrue(errors.contains("No suitable driver"));
        assertTrue(errors.contains("HeadlessException"));
    }

    @Test
    void textExportStopsAtItsHiddenFileName() {
        String errors = errorsOf(() -> select(menu.textExportItem));
        assertTrue(errors.contains("FileNotFoundException"));
    }

    @Test
    void csvExportStopsAtItsHiddenFileName() {
        String errors = errorsOf(() -> select(menu.csvExportItem));
        assertTrue(errors.contains("FileNotFoundException"));
    }

    @Test
    void segyTaskReadsTheProjectsVolumeThenStopsAtItsOutputFilesHiddenMode() throws Exception {
        // The task reads a one-trace volume written into the project folder. The file is deleted
        // afterwards because segyTaskFailsWhenTheProjectHasNoVolume needs the folder without it.
        writeSegy(new File(context.projectPath(), "reference.sgy"), new int[][] { { 0, 0 } }, new float[][] { { 1, 2, 3 } }, 4000, 1);
        SegyExporter exporter = new SegyExporter();
        String errors = errorsOf(() -> {
            try {
                // Waits for the task. Checked exceptions are wrapped because a Runnable cannot
                // throw them.
                context.runTask(exporter).get();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The failure shows as the task's state rather than escaping from get. The printed error
        // names the open mode the output file was given.
        assertEquals(TaskState.FinishedFailure, exporter.state);
        assertTrue(errors.contains("Illegal mode \"\""));
        new File(context.projectPath(), "reference.sgy").delete();
    }

    @Test
    void segyTaskFailsWhenTheProjectHasNoVolume() throws Exception {
        SegyExporter exporter = new SegyExporter();
        String errors = errorsOf(() -> {
            try {
                context.runTask(exporter).get();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(TaskState.FinishedFailure, exporter.state);
        // Without reference.sgy in the folder, the task fails with an IndexOutOfBoundsException.
        assertTrue(errors.contains("IndexOutOfBoundsException"));
    }

    @Test
    void segyWorkersKeepTheValidTracesNormalizedInShotAndReceiverOrder() {
        Ensemble ensemble = new Ensemble();
        int shot = ensemble.dictionary().addEntry(Ensemble.TraceTable, Ensemble.ShotTable, DataType.Int);
        int receiver = ensemble.dictionary().addEntry(Ensemble.TraceTable, Ensemble.ReceiverTable, DataType.Int);
        // Five traces: the empty one (101, 201) and the one holding NaN (101, 202) are dropped,
        // leaving three.
        float[][] samples = { { 1, -4, 2 }, {}, { 0.5f, Float.NaN, 1 }, { 3, 6, -1.5f }, { 0, 0, 0 } };
        int[][] stations = { { 102, 201 }, { 101, 201 }, { 101, 202 }, { 101, 203 }, { 101, 204 } };
        for (int i = 0; i < samples.length; i++) {
            EnsembleTrace trace = ensemble.addTrace();
            trace.header().putInt(shot, stations[i][0]);
            trace.header().putInt(receiver, stations[i][1]);
            trace.data().insertArray(samples[i], samples[i].length);
        }
        Ensemble output = new SegyExporter().worker.work(ensemble);
        assertEquals(3, output.traceCount());
        int[] receivers = new int[3];
        for (int i = 0; i < 3; i++) {
            receivers[i] = output.trace(i).header().getInt(receiver);
        }
        // The order is by shot, then receiver: shot 101's receivers 203 and 204 come before shot
        // 102's receiver 201.
        assertArrayEquals(new int[] { 203, 204, 201 }, receivers);
        float[] first = new float[3];
        output.trace(0).data().copyToArray(first);
        // Each kept trace is divided by its largest absolute sample. {3, 6, −1.5} / 6 gives {0.5,
        // 1, −0.25}; {1, −4, 2} / 4 below gives {0.25, −1, 0.5}.
        assertArrayEquals(new float[] { 0.5f, 1, -0.25f }, first);
        output.trace(2).data().copyToArray(first);
        assertArrayEquals(new float[] { 0.25f, -1, 0.5f }, first);
    }

    @Test
    void volumeReadsTheSegyHeaderAtItsStandardBytesAndGivesTheNearestTraceAtTheSetSampling() throws Exception {
        File file = Files.createTempFile("volume", ".sgy").toFile();
        // Two traces of four samples at 2000 µs, with scalar −10, so stored coordinates are
        // divided by 10: (1000, 2000) reads as (100, 200) and (5000, 2000) as (500, 200).
        writeSegy(file, new int[][] { { 1000, 2000 }, { 5000, 2000 } }, new float[][] { { 1, -2, 0.15625f, 4 }, { 8, 8, 8, 8 } }, 2000, -10);
        byte[] bytes = Files.readAllBytes(file.toPath());
        // SEG-Y rev 1: samples per trace at bytes 3221-3222, sample interval at 3217-3218, format code at 3225-3226
        assertEquals(4, ByteBuffer.wrap(bytes).getShort(3220));
        assertEquals(2000, ByteBuffer.wrap(bytes).getShort(3216));
        assertEquals(1, ByteBuffer.wrap(bytes).getShort(3224));
        // -2 as an IBM float: sign bit, exponent 65, fraction 0x200000
        assertEquals(0xC1200000, ByteBuffer.wrap(bytes).getInt(3600 + 240 + 4));
        VolumeData volume = new VolumeData(file.getPath());
        volume.setSampling(0.0f, 2.0f, 4);
        // The point (120, 190) is nearest the first trace at (100, 200), so its four samples come
        // back at the first sampling.
        assertArrayEquals(new float[] { 1, -2, 0.15625f, 4 }, volume.traceAt(120, 190), 1e-6f);
        volume.setSampling(2.0f, 2.0f, 2);
        // Under the second sampling, the point (400, 200) lies nearer the second trace at (500,
        // 200), so two of its samples, all 8, come back.
        assertArrayEquals(new float[] { 8, 8 }, volume.traceAt(400, 200), 1e-6f);
        file.delete();
    }

    /** A SEG-Y file of IBM float traces at the CDP positions (x, y) scaled by the coordinate scalar. */
    static void writeSegy(File file, int[][] positions, float[][] traces, int intervalMicro, int scalar) throws Exception {
        int samples = traces[0].length;
        // A 3200-byte text header and a 400-byte binary header, then for each trace a 240-byte
        // header and 4 bytes per sample. The text header stays as zero bytes.
        ByteBuffer buffer = ByteBuffer.allocate(3600 + traces.length * (240 + 4 * samples));
        // The entry offsets count from the start of the binary header, hence the 3200 added.
        buffer.putShort(3200 + Segy_FileHeader.Entry.SamplesPerTrace.ByteOffset, (short) samples);
        buffer.putShort(3200 + Segy_FileHeader.Entry.SampleIntervalMicro.ByteOffset, (short) intervalMicro);
        buffer.putShort(3200 + Segy_FileHeader.Entry.FormatCode.ByteOffset, (short) 1);
        for (int i = 0; i < traces.length; i++) {
            int start = 3600 + i * (240 + 4 * samples);
            // In SEG-Y rev 1 the coordinate scalar sits at bytes 71 to 72 and CDP X and Y at 181
            // to 188; these are written at 0-based offsets 70, 180 and 184.
            buffer.putShort(start + 70, (short) scalar);
            buffer.putInt(start + 180, positions[i][0]);
            buffer.putInt(start + 184, positions[i][1]);
            byte[] ibm = new byte[4 * samples];
            Tools_ByteArray.convertFloatToIBM(ibm, traces[i], samples);
            // Samples follow the 240-byte trace header. ByteBuffer is big-endian by default, as
            // SEG-Y expects.
            buffer.position(start + 240);
            buffer.put(ibm);
        }
        Files.write(file.toPath(), buffer.array());
    }
}
