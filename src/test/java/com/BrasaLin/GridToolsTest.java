/*
 * Tests grid building, grid stacking, grid file writing, trace gridding, wave fronts, column
 * mapping, the velocity widget and the map window. Before every test, project() writes the station
 * tables, the layer file and a four-row trace table, then saves and reopens the project, so each
 * test reads the data back as loaded from disk. Expected values trace back to the station numbers
 * from stations(): velocities 900, 1000 and 1000 and delay times 0, 15 and 12 for layers 0 to 2.
 */
package com.BrasaLin;

import static com.BrasaLin.TestProjects.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.Pecos;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The grid tools, survey settings and viewers on a small made-up project: shots at x = 0, 1000, 2000, 3000 (y 0),
 * receivers at x = 500 ... 2500 (y 1000), a two-layer model (layers.txt: delay 10 ms at 1000 m/s to 500 m, then
 * delay 20 ms at 3000 m/s) and a trace table of shot, receiver and a value per trace.
 */
class GridToolsTest {
    /**
     * Rebuilt by project() before each test, so edits made in one test do not carry into the next.
     */
    AppContext context;

    @BeforeEach
    void project() throws Exception {
        TestProjects.home();
        context = TestProjects.create("grid");
        stations(context.shotTable(), 1, 0, 0, 4);
        stations(context.receiverTable(), 11, 500, 1000, 3);
        Files.write(new File(LayerModelDialog.layerFile(context.getProject())).toPath(), Arrays.asList("10 1000 500", "20 3000 100000"));
        Table_Memory traces = new Table_Memory();
        traces.column_append("Shot", DataType.Int);
        traces.column_append("Receiver", DataType.Int);
        traces.column_append("Value", DataType.Float);
        // Rows of shot, receiver and value: three pairs hold 7, and shot 4 with receiver 11 holds
        // 100, the value the mapping test leaves out.
        int[][] rows = { { 1, 11, 7 }, { 2, 12, 7 }, { 3, 13, 7 }, { 4, 11, 100 } };
        for (int[] values : rows) {
            int row = traces.row_increment();
            for (int col = 0; col < 3; col++) {
                traces.putInt(row, col, values[col]);
            }
        }
        TraceTable table = new TraceTable(context.projectPath(), "traces", traces, 0);
        table.appendTable(traces);
        table.finishedAppending(null);
        // Saved and reopened after the trace rows are appended and finished, so tests see the
        // project as read back.
        context.getProject().save();
        context.openProject("grid");
    }

    /** Stations from id on, 1000 m apart along x from x0 at y, with layers 0 to 2 (Vel_n, DT_n). */
    static void stations(Table_Abstract table, int id, double x0, double y, int count) {
        table.column_append("ID", DataType.Int);
        table.column_append("X", DataType.Double);
        table.column_append("Y", DataType.Double);
        for (int layer = 0; layer <= 2; layer++) {
            table.column_append(Pecos.getColNameVel(layer), DataType.Double);
            table.column_append(Pecos.getColNameDT(layer), DataType.Double);
        }
        for (int i = 0; i < count; i++) {
            int row = table.row_increment();
            double[] values = { id + i, x0 + 1000 * i, y, 900, 0, 1000, 15, 1000, 12 };
            for (int col = 0; col < values.length; col++) {
                // Put by index, so the values must match the order the columns were appended: ID,
                // X, Y, then Vel and DT for each layer in turn.
                table.putDouble(row, col, values[col]);
            }
        }
    }

    @Test
    void surveySettingsBuiltForTheOpenProjectMendTheLayerColumns() {
        SurveySettings survey = context.getSurveySettings();
        // The layer file gives two layers, and the survey settings add layer 2's anisotropy column
        // to the shot table.
        assertEquals(2, survey.getSettings().getLayerCount());
        assertTrue(context.shotTable().column_exists(Pecos.getColNameDtAnisMag(2)));

        assertTrue(survey.clampVelocityTables());
        // Clamping changes shot Vel_0 from 900 to 800 and receiver Vel_2 from 1000 to 1001.
        assertEquals(800, value(context.shotTable(), 0, Pecos.getColNameVel(0)), 1e-9);
        assertEquals(1001, value(context.receiverTable(), 2, Pecos.getColNameVel(2)), 1e-9);
        assertTrue(survey.enforceDelayTimeTables());
        // The shot's DT_2 of 12 rises to 15.1, above layer 1's 15. The second call finds nothing
        // left to change and returns false.
        assertEquals(15.1, value(context.shotTable(), 3, Pecos.getColNameDT(2)), 1e-9);
        assertFalse(survey.enforceDelayTimeTables());
    }

    @Test
    void gridBuilderGridsAStoreTableAroundItsMean() throws Exception {
        for (int row = 0; row < 4; row++) {
            // Shot Vel_1 becomes 1000, 2000, 3000 and 4000 (mean 2500). The table is saved under
            // key ID so that createGrid reads it from the store.
            context.shotTable().putDouble(row, context.shotTable().column_indexOfColumn(Pecos.getColNameVel(1)), 1000 * (row + 1));
        }
        context.getDataSource().save(context.shotTable(), "ID");
        VelocityGrid grid = GridBuilder.createGrid("Shot", "X", "Y", Pecos.getColNameVel(1), 2000);
        // the sample columns' names are hidden strings (one column): x, y and value all read the value less its mean
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        double sum = 0;
        for (float[] line : grid.getCells()) {
            for (float cell : line) {
                sum += cell;
                min = Math.min(min, cell);
                max = Math.max(max, cell);
            }
        }
        // The cells average 0 to within 0.01, and a spread over 1000 shows they still vary around
        // the mean.
        assertEquals(0, sum / (grid.numInline() * grid.numCrossline()), 1e-2);
        assertTrue(max - min > 1000);

        // A table name the store does not hold still yields a grid, with 0 in its first cell.
        VelocityGrid missing = GridBuilder.createGrid("NoSuchTable", "X", "Y", "V", 2000);
        assertEquals(0, missing.getCells()[0][0], 0);
    }

    @Test
    void gridStackImagesATraceToZeroOffsetAndStacksItAroundItsNode() throws Exception {
        GridStackTask task = new GridStackTask();
        task.worker = new EnsembleWorker_Sequence(EnsembleWorker_Sequence.SequenceType.Interactive);
        task.subDirectoryName = "stack";
        task.minOffset = 500;
        // get returning null and the stacked samples being set show the task ran over the
        // project's traces.
        assertTrue(context.runTask(task).get() == null && task.stackedSamples != null);

        // the header keys are hidden strings: x, y and offset all read the one entry under ("", "")
        Ensemble gather = new Ensemble();
        int entry = gather.dictionary().addEntry("", "", DataType.Double);
        EnsembleTrace trace = gather.addTrace();
        trace.header().putDouble(entry, 800);
        float[] samples = new float[100];
        samples[50] = 1;
        trace.data().insertArray(samples, samples.length);
        // A single spike at sample 50, which is 200 ms at 4 ms sampling: the time the zero-offset
        // check starts from.
        trace.data().setSampleInterval(4);
        task.processEnsemble(gather);

        // Setting the world location to (800, 800) makes Inline and Crossline name the node the
        // trace was stacked into; the task's minima turn them into array indexes.
        task.grid.setWorldLocation(800, 800);
        float[] stacked = task.stackedSamples[task.grid.Inline - task.inlineMin][task.grid.Crossline - task.crosslineMin];
        int peak = 0;
        for (int i = 0; i < stacked.length; i++) {
            peak = stacked[i] > stacked[peak] ? i : peak;
        }
        // t0 = sqrt(200^2 - (1000 * 800 / 12000)^2) = 188.6 ms, sample 47 of 4 ms
        assertEquals(47, peak);
        assertTrue(task.sampleSums[task.grid.Inline - task.inlineMin][task.grid.Crossline - task.crosslineMin] > 0);
    }

    @Test
    void gridFileWriterStopsAtItsHiddenFileModeAndWritesVolumeValues() throws Exception {
        GridGeometry grid = new GridGeometry();
        grid.setDimensions(2, 1, 1);
        File file = Files.createTempFile("grid", ".bin").toFile();
        // write stops on its file mode. The same temporary file is then reused for the float
        // volume.
        assertThrows(IllegalArgumentException.class, () -> GridFileWriter.write(grid, file.getPath()));

        float[][][] volume = { { { 2.5f } }, { { -4f } } };
        ByteBuffer buffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // A 2 × 1 × 1 volume goes through an 8-byte little-endian buffer, so 2.5 lands at byte
            // 0 and −4 at byte 4.
            GridFileWriter.writeFloatVolume(out, volume, buffer, 2, 1, 1);
        }
        ByteBuffer written = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(2.5f, written.getFloat(0));
        assertEquals(-4f, written.getFloat(4));
    }

    @Test
    void traceGridBuilderCopiesNearTracesInPairsOverTheProjectsSlownessGrid() {
        TraceGridBuilder builder = new TraceGridBuilder();
        builder.cellSize = 200;
        builder.thresholdDistance = 400;
        builder.windowLength = 40;
        Ensemble source = builder.getSourceEnsemble();
        int entry = source.dictionary().addEntry("", "", DataType.Double);
        for (double distance : new double[] { 100, 300, 900 }) {
            EnsembleTrace trace = source.addTrace();
            trace.header().putDouble(entry, distance);
            trace.data().insertArray(new float[10], 10);
            trace.data().setSampleInterval(4);
        }
        // Traces lie at distances 100, 300 and 900 with a threshold of 400. Four result traces
        // come out, matching the two within 400 each copied twice.
        builder.process();

        assertEquals(4, builder.getResultEnsemble().traceCount());
        GridGeometry grid = builder.getGrid();
        assertEquals(1 + 2 * (10 + 2), grid.getNodeCountX());
        // without layer tops the stations' top layer (Vel_0, 900 m/s) fills the grid
        assertEquals(1000f / 900, grid.getFirstVolume()[3][4][5], 1e-5);
    }

    @Test
    void firstArrivalsCrossANodeInOneStepAndReflectionsComeLater() {
        GridGeometry grid = new GridGeometry();
        grid.setDimensions(5, 5, 5);
        grid.setCellSize(10);
        // Slowness 1 everywhere, over a 5 × 5 × 5 grid of 10 m cells.
        WaveModel.fill(grid.getVariable("slowness"), 1f);
        RefractorModel refractor = new RefractorModel();
        refractor.initialize(grid, 0, 0, 40, 1);
        ReflectorModel reflector = new ReflectorModel();
        reflector.initialize(grid, 0, 0, 40, 1);

        // The refractor's first arrival at node [4][0][4] is 40, while the reflector's there
        // exceeds 80.
        assertEquals(40, refractor.arrivals[4][0][4], 1e-4);
        assertTrue(reflector.arrivals[4][0][4] > 80);
        int marked = 0;
        // Over 50 steps the wavefield at world (40, 0, 40) is positive on exactly one step, so the
        // front crosses that node once.
        for (int step = 0; step < 50; step++) {
            refractor.step(grid, 1);
            grid.setPosition(40, 0, 40, false);
            marked += grid.getValue(WaveModel.WAVEFIELD) > 0 ? 1 : 0;
        }
        assertEquals(1, marked);
    }

    @Test
    void mappedColumnGivesTheStationsTheGriddedValueOfTheNearTraces() throws Exception {
        MappedColumnTask mapping = new MappedColumnTask(context.getProject().traceTable(), "Value", "Mapped", 1500, 0, context.createVelocityGrid(500, 500, 0));
        mapping.execute(context.getProject().traceTable(), context);
        mapping.appendMappedColumn();
        // the trace of shot 4 lies 3200 m from its receiver: beyond the threshold, its 100 is left out
        for (Table_Abstract table : new Table_Abstract[] { context.shotTable(), context.receiverTable() }) {
            for (int row = 0; row < table.row_count(); row++) {
                // Every shot and receiver ends with 7: the near traces all hold 7, and the 100
                // trace is not in the mapped value.
                assertEquals(7, value(table, row, "Mapped"), 1e-4);
            }
        }
    }

    @Test
    void velocityWidgetFillsTheGridWithTheTrendVelocityAtTheOffset() {
        VelocityWidget widget = new VelocityWidget(new TimeSeries(), ComputeMode.Velocity);
        widget.actionPerformed(null);
        VelocityGrid grid = (VelocityGrid) widget.viewer.getCanvas().getLayers().objects.get(0);
        // The trend velocity in cell [1][2] is 3000, the second layer's speed in the layer file.
        assertEquals(3000, grid.getValues()[1][2], 0.05);
        assertEquals(LayerType.Basemap, widget.viewer.getCanvas().getLayers().selected);
        // times of the trend: 2 x 10 ms + 400 m at 1000 m/s, then 2 x 20 ms + 600 m at 3000 m/s
        assertEquals(420, new TimeSeries().getTime(0, 0, 400, true), 1e-3);
        assertEquals(240, new TimeSeries().getTime(0, 0, 600, false), 1e-3);
    }

    @Test
    void mapWindowShowsTheShotsAndReceiversEachInItsColouredTile() {
        MapWindow window = new MapWindow();
        ViewerPanel.Canvas shots = window.tiles.tilePanels.get(0).getCanvas();
        assertTrue(shots.getLayers().objects.contains(context.shotTable()));
        shots.setSize(200, 100);
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        // The image is filled first, so only what the canvas paints counts as black or red.
        image.getGraphics().fillRect(0, 0, 200, 100);
        shots.paint(image.getGraphics());
        int black = 0, red = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                black += image.getRGB(x, y) == Color.BLACK.getRGB() ? 1 : 0;
                red += image.getRGB(x, y) == Color.RED.getRGB() ? 1 : 0;
            }
        }
        // 100 black pixels, which is 25 for each of the four shots.
        assertEquals(4 * 25, black);
        assertTrue(red > 0);
        assertNotNull(window.velocityWidget);
    }
}
