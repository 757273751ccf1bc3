/*
 * Builds small projects on a straight line and checks the statistics tools against picks whose
 * answer is known in advance. `line` makes the shot and receiver tables and a trace table of picks
 * built from a fixed shot delay, receiver delay and velocity, then reopens the project. The tests
 * then run the delay-and-velocity solver chunk by chunk, set the layer-0 velocity by polygon,
 * remove outlying picks, write apparent velocities, band-pass a gather and read table files. Each
 * test makes its own named project in the shared temporary home.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StatisticsToolsTest {
    @BeforeAll
    static void home() throws Exception {
        TestProjects.home();
    }

    /**
     * A new open project: shots 100..104 every 500 m and receivers 200..220 every 100 m on a line, and a trace table
     * (Shot, Receiver, Offset, Pick) whose picks are shot delay 5 + 2 s + receiver delay 8 - r / 10 + offset / 2000 m/s.
     */
    static AppContext line(String name) {
        // The project is created and saved before the trace table is written. It is reopened at
        // the end so that the trace table written into its folder gets loaded.
        AppContext context = TestProjects.create(name);
        stations(context.shotTable(), 100, 5, 500);
        stations(context.receiverTable(), 200, 21, 100);
        context.getProject().save();
        Table_Memory traces = new Table_Memory();
        for (String column : new String[] { "Shot", "Receiver", "Offset", "Pick" }) {
            // Shot and Receiver hold station IDs as integers; Offset and Pick are floats.
            traces.column_append(column, column.startsWith("Shot") || column.startsWith("Receiver") ? DataType.Int : DataType.Float);
        }
        for (int s = 0; s < 5; s++) {
            for (int r = 0; r < 21; r++) {
                // Stations sit on multiples of 100 m, so the `> 50` test drops only the
                // zero-offset pairs, where receiver index r equals 5·s: 5 of the 105 pairs. That
                // leaves 100 traces, 20 per shot. Example: s=1, r=3 gives offset |500−300| = 200
                // and pick 5 + 2 + 8 − 0.3 + 100 = 114.7. Dividing the offset by 2 matches the
                // 2000 m/s velocity the solve test expects.
                double offset = Math.abs(500 * s - 100 * r);
                if (offset > 50) {
                    int row = traces.row_increment();
                    traces.putInt(row, 0, 100 + s);
                    traces.putInt(row, 1, 200 + r);
                    traces.putFloat(row, 2, (float) offset);
                    traces.putFloat(row, 3, (float) (5 + 2 * s + 8 - r / 10.0 + offset / 2));
                }
            }
        }
        // `appendTable` and then `finishedAppending` must follow the constructor before the
        // table's contents are complete.
        TraceTable table = new TraceTable(context.projectPath(), "Trace", traces, 16);
        table.appendTable(traces);
        table.finishedAppending(null);
        context.openProject(name);
        return context;
    }

    static void stations(Table_Abstract table, int firstId, int count, double spacing) {
        // Y is appended but never filled, so only ID and X carry values. X runs from 0 in steps of
        // `spacing`.
        table.column_append("ID", DataType.Int);
        table.column_append("X", DataType.Double);
        table.column_append("Y", DataType.Double);
        for (int i = 0; i < count; i++) {
            int row = table.row_increment();
            table.putInt(row, 0, firstId + i);
            table.putDouble(row, 1, i * spacing);
        }
    }

    @Test
    void solversOfThePickStatisticsStopAtTheHiddenTraceColumnNames() throws Exception {
        line("Hidden");
        // On the trace table written by `line`, both solver kinds 1 and 2 return `false` from
        // `run`.
        assertFalse(new StatsModel().solver(1, "Pick", "Offset").run(TestProjects.MONITOR));
        assertFalse(new StatsModel().solver(2, "Pick", "Offset").run(TestProjects.MONITOR));
    }

    @Test
    void traceChunksSolveThePicksForStationDelaysAndVelocity() throws Exception {
        AppContext context = line("Solve");
        StatsModel model = new StatsModel();
        // Solver kind 1 is a `ShotTraceAnalysis` whose `counters` hold the shared delay solution
        // that each chunk copies from and merges into.
        ShotTraceAnalysis task = (ShotTraceAnalysis) model.solver(1, "Pick", "Offset");
        DelaySolution counters = task.counters;
        ITraceTable traces = context.getProject().traceTable();
        ArrayList<TraceChunk> chunks = new ArrayList<TraceChunk>();
        for (int k = 0; k < 2; k++) {
            chunks.add(new TraceChunk(task, k, counters, 20));
        }
        // Rows alternate between the two chunks: even rows go to chunk 0 and odd rows to chunk 1.
        // Shot and receiver IDs are turned into table indices through the context's index maps.
        for (long row = 0; row < traces.rowCount(); row++) {
            chunks.get((int) (row % 2)).addTrace(traces.getFloat(row, 2), context.getShotIndexMap().get(traces.getInt(row, 0)),
                context.getReceiverIndexMap().get(traces.getInt(row, 1)), row);
        }
        int iterations = 11;
        // The first 10 iterations refine the solution, each time resetting the search and
        // narrowing the radius as 100 − 10·i with a floor of 10 (90 at i=1, 10 from i=9 on). The
        // 11th iteration reruns the chunks on the final counters without any reset, merge or
        // adjust.
        for (int iteration = 1; iteration <= iterations; iteration++) {
            if (iteration < iterations) {
                counters.resetSearch();
                counters.searchRadius = Math.max(100 - 10 * iteration, 10);
            }
            for (TraceChunk chunk : chunks) {
                chunk.iteration = iteration;
                chunk.iterationCount = iterations;
                if (iteration < iterations) {
                    // Each chunk works on its own copy of the shared counters, with a fresh search
                    // at the current radius. Its results reach the shared solution only through
                    // `mergeInto` below.
                    chunk.localCounters.copyFrom(counters);
                    chunk.localCounters.resetSearch();
                    chunk.localCounters.searchRadius = counters.searchRadius;
                }
                ChunkWorker worker = new ChunkWorker(task, chunk);
                // Each worker is joined before the next one starts, so the chunks run one after
                // another and never touch the counters at the same time.
                worker.start();
                worker.join();
            }
            if (iteration < iterations) {
                for (TraceChunk chunk : chunks) {
                    chunk.localCounters.mergeInto(counters);
                }
                // The two switching arguments change after iteration 5; `commit` then fixes the
                // adjusted values for the next pass.
                counters.adjust(iteration < 6 ? 10 : 3, iteration < 6 ? 1 : 0, 1.04f, 0.96f, 0.5f, iterations, iteration, 10);
                counters.commit();
            }
        }
        HashMap_Integers<StationDelay> shots = new HashMap_Integers<StationDelay>();
        for (TraceChunk chunk : chunks) {
            // The shot entries of both chunks are gathered into one map keyed by shot. Each
            // chunk's final cost must be small for the fit to count as converged.
            chunk.collectEntries(shots, chunk.shotEntries);
            assertTrue(chunk.cost < 0.5);
        }
        // Shot results are mapped onto the shot table by ID. Saving and then finalizing the counts
        // writes the layer-1 columns that the assertions read.
        counters.shotCounts = task.remapTableValues(context.shotTable(), "ID", shots);
        counters.saveCounts(counters.getCounts());
        counters.finalizeCounts();

        Table_Abstract shotTable = context.shotTable();
        Table_Abstract receiverTable = context.receiverTable();
        // Picks grow by offset/2, so the solved layer-1 velocity should be near 2000 m/s.
        assertEquals(2000, shotTable.getDouble(0, shotTable.column_indexOfColumn(Pecos.getColNameVel(1))), 5);
        // Each shot has 20 live traces (21 receivers minus its zero-offset one).
        assertEquals(20, shotTable.getDouble(2, shotTable.column_indexOfColumn(Pecos.getColNameCount(1))));
        int delay = shotTable.column_indexOfColumn(Pecos.getColNameDT(1));
        double modelled = shotTable.getDouble(4, delay) + receiverTable.getDouble(3, receiverTable.column_indexOfColumn(Pecos.getColNameDT(1)));
        // A delay can move between shot and receiver without changing any pick, so only their sum
        // is checked. Shot row 4 (ID 104) carries 5 + 8 = 13 and receiver row 3 (ID 203) carries 8
        // − 0.3 = 7.7, giving 20.7.
        assertEquals(5 + 8 + 8 - 0.3, modelled, 0.5);
        // Shot delays step by 2 per shot index, so the delay of row 2 should exceed that of row 1
        // by 2.
        assertEquals(shotTable.getDouble(1, delay) + 2, shotTable.getDouble(2, delay), 0.5);
    }

    @Test
    void polygonFilterSetsTheLayer0VelocityInsideOrOutsideThePolygon() throws Exception {
        AppContext context = line("Polygon");
        PolygonDialog dialog = new PolygonDialog();
        // A rectangle from x −50 to 1050: receivers 0 to 1000 m fall inside, and from 1100 m on
        // they fall outside.
        dialog.cornersArea.setText("-50 -50\n1050 -50\n1050 50\n-50 50");
        dialog.usageCombo.setSelectedIndex(1);
        dialog.apply();
        Table_Abstract receivers = context.receiverTable();
        // With index 1 picked in the combo, `apply` writes no layer-0 velocity column.
        assertFalse(receivers.column_exists(Pecos.getColNameVel(0)), "the use combo's hidden labels are equal: it gives NotUsed");

        for (PolygonUsage usage : new PolygonUsage[] { PolygonUsage.Inside, PolygonUsage.Outside }) {
            PolygonInfo info = new PolygonInfo();
            // Each pass sets layer-0 velocity either inside the polygon (800) or outside it
            // (1500), so after both passes every station has one of the two values.
            info.typeName = info.typeValue;
            info.value = usage == PolygonUsage.Inside ? 800 : 1500;
            info.valueUsage = usage;
            new PolygonUsageSetup(info);
        }
        int velocity = receivers.column_indexOfColumn(Pecos.getColNameVel(0));
        // Receiver row 10 at x = 1000 is inside and gets 800; row 11 at x = 1100 is outside and
        // gets 1500. Shot row 3 at x = 1500 is outside as well.
        assertEquals(800, receivers.getDouble(10, velocity));
        assertEquals(1500, receivers.getDouble(11, velocity));
        assertEquals(1500, context.shotTable().getDouble(3, context.shotTable().column_indexOfColumn(Pecos.getColNameVel(0))));

        PolygonInfo second = new PolygonInfo();
        second.index = 1;
        // Asking for polygon index 1 makes the setup throw.
        assertThrows(Exception.class, () -> new PolygonUsageSetup(second));
    }

    @Test
    void timeOffsetCorrectorRemovesPicksAwayFromTheMoveoutTrend() throws Exception {
        AppContext context = line("Trend");
        ITraceTable traces = context.getProject().traceTable();
        TimeSeries trend = new TimeSeries();
        // Row 0's pick is set 4 away from the trend time at its offset, and row 1's pick 20 away.
        traces.putFloat(0, 3, trend.getTime(0, 0, traces.getFloat(0, 2), true) + 4);
        traces.putFloat(1, 3, trend.getTime(0, 0, traces.getFloat(1, 2), true) + 20);
        // Run on a column name the table lacks, the corrector leaves row 1's pick untouched.
        new TimeOffsetCorrector("Missing", 5, trend).execute(traces, context);
        assertTrue(traces.getFloat(1, 3) > 0);
        // With a tolerance of 5, row 0 (4 away) keeps its pick, and row 1 (20 away) is set to
        // −9999.
        new TimeOffsetCorrector("Pick", 5, trend).execute(traces, context);
        assertTrue(traces.getFloat(0, 3) > 0);
        assertEquals(-9999, traces.getFloat(1, 3));
    }

    @Test
    void apparentVelocityByMidpointIsKeptInTheProjectsDataFolder() throws Exception {
        AppContext context = line("Apparent");
        ITraceTable traces = context.getProject().traceTable();
        // Row 0 gets −9999, so it is left out and the file holds one entry fewer than there are
        // traces.
        traces.putFloat(0, 3, -9999);
        new StatsModel().apparentVelocities(traces, "Pick");
        File file = new File(context.getProject().dataPath, StatsModel.VELOCITY_FILE);
        try (RandomAccessFile input = new RandomAccessFile(file, "r")) {
            DataTableStore store = new DataTableStore(null, input);
            assertEquals(traces.rowCount() - 1, store.count);
            float pick = traces.getFloat(1, 3);
            float offset = traces.getFloat(1, 2);
            // The first stored entry comes from row 1 (shot 100, receiver 202): offset 200 and
            // pick 5 + 8 − 0.2 + 100 = 112.8, so the velocity is 1000·200/112.8 ≈ 1773.
            assertEquals(1000 * offset / pick, store.velocities[0], 0.01);
            assertEquals(0, store.angles[0], 1e-6);
            assertEquals(1, store.xValues[0]);
        }
    }

    @Test
    void filterSettingsPassOnlyTheBandOfTheGathersSamples() {
        Ensemble gather = new Ensemble();
        float[] samples = new float[500];
        for (int i = 0; i < samples.length; i++) {
            // A 5 Hz sine plus a 60 Hz sine, sampled every 4 ms, matching the sample interval set
            // below.
            samples[i] = (float) (Math.sin(2 * Math.PI * 5 * i * 0.004) + Math.sin(2 * Math.PI * 60 * i * 0.004));
        }
        gather.addTrace().data().insertArray(samples, samples.length);
        gather.trace(0).data().setSampleInterval(4);
        FilterSettings settings = new FilterSettings();
        // A high cut at 20 Hz should remove the 60 Hz part and keep the 5 Hz part.
        settings.highCut = 20;
        settings.filter(gather);
        float[] filtered = new float[500];
        gather.trace(0).data().copyToArray(filtered);
        // Only samples 100 to 399 are checked, so the filter's edge effects at both ends of the
        // trace do not count.
        for (int i = 100; i < 400; i++) {
            assertEquals(Math.sin(2 * Math.PI * 5 * i * 0.004), filtered[i], 0.15);
        }
    }

    @Test
    void toolWindowReadsTheProjectsTableFilesInPlace() {
        line("Files");
        ToolWindow window = new ToolWindow();
        for (int i = 0; i < window.items.size(); i++) {
            // The tool window lists the shot table file under its table name plus `.tbl`.
            if (window.items.get(i).title.equals(Ensemble.ShotTable + ".tbl")) {
                JTable table = (JTable) ((JScrollPane) window.items.get(i).component).getViewport().getView();
                // Row 3 of the shot table, column 1, is X for the fourth shot: 3 · 500 = 1500.
                assertEquals("1500.0", table.getValueAt(3, 1));
                return;
            }
        }
        // Reached only when no item has the shot table file's title.
        throw new AssertionError("no table file");
    }
}
