/*
 * Tests the statics commands and the ShotMenu items on a survey built from a known model. Each
 * project() call replaces the static context with a new project, writes Shot, Receiver and picks
 * CSV files, loads them through DataLoader, and resets the delay time calculator to a single
 * layer. A pick time is shotDelay + receiverDelay + 1000 × offset / velocity in milliseconds.
 * Commands go through runBatch, which queues them as a command batch and then waits on an empty
 * task, so that results can be read from the station tables. rmsResidual compares every pick with
 * the model time that ProjectPicks gives for it.
 */
package com.BrasaLin;

import static com.BrasaLin.TestProjects.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The statics jobs of ShotMenu on a small survey: four shots and two lines of 21 receivers, picks made from a known
 * one-layer model (velocity, shot delay, receiver delays), loaded through the data loader.
 */
class ShotMenuTest {
    static AppContext context;

    @BeforeAll
    static void home() throws Exception {
        context = TestProjects.home();
    }

    /**
     * Each row is ID, X, Y: shots every 333 m from X 0 to 1000 along Y 100.
     */
    static final double[][] SHOTS = { { 101, 0, 100 }, { 102, 333, 100 }, { 103, 666, 100 }, { 104, 1000, 100 } };

    static double[][] receivers() {
        double[][] rows = new double[42][];
        for (int i = 0; i < 42; i++) {
            // IDs 1 to 42; i % 21 × 50 gives X from 0 to 1000 and i / 21 × 200 gives Y 0 or 200,
            // so for i = 22 the row is ID 23, X 50, Y 200.
            rows[i] = new double[] { i + 1, (i % 21) * 50, (i / 21) * 200 };
        }
        return rows;
    }

    static double receiverDelay(double x, double delay) {
        // The delay runs between 0 and twice delay; at x = 0 it equals delay.
        return delay * (1 + Math.sin(x / 300));
    }

    /**
     * Makes and opens a project with a one-layer model of modelVelocity, loading station files and picks of a survey
     * whose true velocity is velocity, shot delay shotDelay and receiver delays receiverDelay(x, receiverScale).
     */
    static void project(String name, double modelVelocity, double velocity, double shotDelay, double receiverScale) throws Exception {
        context = TestProjects.create(name);
        File dir = new File(context.projectPath());
        StringBuilder shots = new StringBuilder("ID,X,Y\n");
        for (double[] s : SHOTS) {
            shots.append((int) s[0]).append(',').append(s[1]).append(',').append(s[2]).append('\n');
        }
        StringBuilder receivers = new StringBuilder("ID,X,Y\n");
        StringBuilder picks = new StringBuilder("Shot,Receiver,Time\n");
        for (double[] r : receivers()) {
            receivers.append((int) r[0]).append(',').append(r[1]).append(',').append(r[2]).append('\n');
            for (double[] s : SHOTS) {
                // For example shot 101 at (0, 100) and receiver 1 at (0, 0) are 100 m apart, which
                // is 50 ms at 2000 m/s.
                double offset = Math.hypot(r[1] - s[1], r[2] - s[2]);
                picks.append((int) s[0]).append(',').append((int) r[0]).append(',')
                    .append(shotDelay + receiverDelay(r[1], receiverScale) + 1000 * offset / velocity).append('\n');
            }
        }
        Files.write(new File(dir, "Shot.csv").toPath(), shots.toString().getBytes());
        Files.write(new File(dir, "Receiver.csv").toPath(), receivers.toString().getBytes());
        Files.write(new File(dir, "picks.csv").toPath(), picks.toString().getBytes());
        DataLoader.getInstance().load(new File(dir, "Shot.csv"));
        DataLoader.getInstance().load(new File(dir, "Receiver.csv"));
        DataLoader.getInstance().load(new File(dir, "picks.csv"));
        GridLookup layers = AppContext.getDelayTimeCalculator().getGridLookup();
        // Clearing first leaves exactly one layer, whose second value is modelVelocity, so the
        // model can differ from the velocity the picks were made with.
        layers.layers.clear();
        layers.layers.add(new double[] { 0, modelVelocity, 100000 });
    }

    /** Runs the commands as ShotMenu does, as a batch, and waits for it. */
    static void runBatch(AbstractWorkerTask... commands) throws Exception {
        CommandBatch batch = context.commandBatch();
        batch.clear();
        for (AbstractWorkerTask command : commands) {
            batch.add(command);
        }
        context.runCommandBatch();
        // The batch runs as tasks, so its results are read only after the empty task submitted
        // behind it has finished.
        waitForTasks();
    }

    static void waitForTasks() throws Exception {
        context.runTask(new AbstractWorkerTask() {
            public boolean run(IProgressMonitor monitor) {
                return true;
            }
        }).get();
    }

    static double rmsResidual() throws Exception {
        ProjectPicks picks = new ProjectPicks(context);
        double sum = 0;
        for (int pick = 0; pick < picks.count; pick++) {
            double residual = picks.time[pick] - picks.modelTime(pick);
            sum += residual * residual;
        }
        // With no picks the count is 0 and the result is NaN.
        return Math.sqrt(sum / picks.count);
    }

    @Test
    void dataLoaderFillsTheStationTablesAndAppendsPicksToTheTraceTable() throws Exception {
        project("loader", 2000, 2000, 0, 0);
        assertEquals(4, context.shotTable().row_count());
        assertEquals(333, value(context.shotTable(), 1, "X"), 1e-9);
        assertEquals(42, context.receiverTable().row_count());
        // Four shots times 42 receivers give 168 picks.
        assertEquals(168, context.getProject().traceTable().rowCount());
        context.runTask(new CsvExportTask()).get();
        // After the CSV export the trace table is reopened and still holds all 168 rows.
        context.getProject().openTraceTable();
        assertEquals(168, context.getProject().traceTable().rowCount());
        ColumnTask layers = new ColumnTask();
        layers.velocities = new double[] { 2000, 3000, 4000 };
        layers.elevations = new double[] { 0, 50, -300 };
        layers.execute(context.getProject().traceTable(), null);
        new MenuBarBuilder(new JMenuBar()).mapLayerModel(context.getProject().traceTable(), layers);
        // Shot row 3 (ID 104) gets the third layer's elevation -300, and receiver row 20 gets the
        // first layer's velocity 2000.
        assertEquals(-300, value(context.shotTable(), 3, Pecos.getColNameElev(3)), 0);
        assertEquals(2000, value(context.receiverTable(), 20, Pecos.getColNameVel(1)), 1e-3);

        File more = new File(context.projectPath(), "more.csv");
        // The columns are in a different order from picks.csv; the one row is appended as row
        // index 168.
        Files.write(more.toPath(), "Receiver,Time,Shot\n7,123.5,104\n".getBytes());
        assertEquals(1, DataLoader.getInstance().load(more));
        assertEquals(169, context.getProject().traceTable().rowCount());
        int time = context.getProject().traceTable().column_indexOfColumn(SolverData.TIME);
        assertEquals(123.5, context.getProject().traceTable().getFloat(168, time), 1e-4);

        // Reloading Shot.csv with an existing ID updates row 1 in place: the count stays at 4 and
        // X becomes 340.
        Files.write(new File(context.projectPath(), "Shot.csv").toPath(), "ID,X,Y\n102,340,90\n".getBytes());
        DataLoader.getInstance().load(new File(context.projectPath(), "Shot.csv"));
        assertEquals(4, context.shotTable().row_count());
        assertEquals(340, value(context.shotTable(), 1, "X"), 1e-9);
    }

    @Test
    void velocityGridItemBuildsTheVelocityGridFromThePicksIntoBothStationTables() throws Exception {
        // The layer model says 1500 m/s but the picks were made at 2000 m/s, so a grid built from
        // the picks has to give about 2000 in both tables.
        project("addRow", 1500, 2000, 0, 0);
        ShotMenu menu = new ShotMenu(new JMenu());
        menu.actionPerformed(new ActionEvent(menu.velocityGridItem, 0, ""));
        waitForTasks();
        String column = Pecos.getColNameVel(1);
        assertEquals(2000, value(context.shotTable(), 0, column), 0.5);
        assertEquals(2000, value(context.receiverTable(), 41, column), 0.5);
        assertTrue(Files.readAllLines(new File(context.getProject().path, "history.txt").toPath()).size() > 0);
    }

    @Test
    void withNoProjectOpenTheItemsAnswerThatThereIsNoLayerModel() {
        // headless, the answer's message box throws where it would show
        assumeTrue(GraphicsEnvironment.isHeadless());
        // Shuts the shared context down so that no project is open; the other tests create their
        // own project through project().
        context.shutdown();
        ShotMenu menu = new ShotMenu(new JMenu());
        // The clear item must reach the message box (HeadlessException) without failing earlier on
        // the missing project (NullPointerException).
        String errors = DataExportMenuTest.errorsOf(() -> menu.actionPerformed(new ActionEvent(menu.clearItem, 0, "")));
        assertTrue(errors.contains("HeadlessException"));
        assertFalse(errors.contains("NullPointerException"));
    }

    @Test
    void clearItemSetsTheShotDelayTimesToZero() throws Exception {
        project("clear", 2000, 2000, 0, 0);
        // The default initial delays give positive values in both tables before the shot column is
        // cleared.
        runBatch(new InitialDelayCommand());
        assertTrue(value(context.shotTable(), 0, Pecos.getColNameDT(1)) > 0);
        ShotMenu menu = new ShotMenu(new JMenu());
        menu.actionPerformed(new ActionEvent(menu.clearItem, 0, ""));
        assertEquals(0, value(context.shotTable(), 2, Pecos.getColNameDT(1)), 0);
        // Only shot delays are zeroed; receivers keep their positive values.
        assertTrue(value(context.receiverTable(), 2, Pecos.getColNameDT(1)) > 0);
    }

    @Test
    void shotCommandGivesDelayTimesFromTheDepthAndVelocityGuess() throws Exception {
        project("shotCommand", 2000, 2000, 0, 0);
        InitialDelayCommand command = new InitialDelayCommand();
        command.parameters.string_put(InitialDelayCommand.DEPTH, "10");
        command.parameters.string_put(InitialDelayCommand.VELOCITY, "800");
        runBatch(command);
        // With depth 10 and velocities 800 and 2000 this is 10000 × sqrt(1/800² − 1/2000²), about
        // 11.456 ms, in both tables.
        double expected = 1000 * 10 * Math.sqrt(1 / (800.0 * 800) - 1 / (2000.0 * 2000));
        assertEquals(expected, value(context.shotTable(), 0, Pecos.getColNameDT(1)), 1e-3);
        assertEquals(expected, value(context.receiverTable(), 5, Pecos.getColNameDT(1)), 1e-3);
    }

    @Test
    void optionsCommandWritesMinusFactorTimesTheDelayShiftedToZeroMean() throws Exception {
        project("options", 2000, 2000, 0, 0);
        context.shotTable().column_setToValue(context.shotTable().column_append(Pecos.getColNameDT(1), DataType.Double), 10);
        context.receiverTable().column_setToValue(context.receiverTable().column_append(Pecos.getColNameDT(1), DataType.Double), 4);
        RefractionStaticsCommand plain = new RefractionStaticsCommand();
        plain.factor = 2;
        runBatch(plain);
        // With factor 2 a shot delay of 10 gives −20 and a receiver delay of 4 gives −8.
        assertEquals(-20, value(context.shotTable(), 0, RefractionStaticsCommand.STATIC), 1e-9);
        assertEquals(-8, value(context.receiverTable(), 0, RefractionStaticsCommand.STATIC), 1e-9);

        RefractionStaticsCommand adjusted = new RefractionStaticsCommand();
        adjusted.adjusted = true;
        runBatch(adjusted);
        // The adjusted run checks −10 and −4 shifted by the mean of all 46 stations, −(4 × 10 + 42
        // × 4) / 46 = −208 / 46, about −4.522, so a shot's value is about −5.478.
        double mean = -(4 * 10 + 42 * 4) / 46.0;
        assertEquals(-10 - mean, value(context.shotTable(), 0, RefractionStaticsCommand.STATIC), 1e-9);
        assertEquals(-4 - mean, value(context.receiverTable(), 0, RefractionStaticsCommand.STATIC), 1e-9);
    }

    @Test
    void iterativeStaticsSolverMovesTheDelayTimesTowardsTheSurvey() throws Exception {
        // The survey adds a shot delay of 8 and receiver delays of scale 5 over a model with the
        // right velocity, so the solver has to recover the delays.
        project("statics", 2000, 2000, 8, 5);
        double before = rmsResidual();
        IterativeStaticsSolver solver = new IterativeStaticsSolver();
        // Turned off so that the solver runs inside the batch without stopping for input.
        solver.interactive = false;
        runBatch(solver, new NetworkRelaxation());
        double after = rmsResidual();
        assertTrue(after < before / 5, before + " -> " + after);
        double[][] receivers = receivers();
        for (int row : new int[] { 3, 15, 24 }) {
            // Rows 3, 15 and 24 are at X 150, 750 and 150, and each must be within 2.5 ms of its
            // true delay.
            assertEquals(receiverDelay(receivers[row][1], 5), value(context.receiverTable(), row, Pecos.getColNameDT(1)), 2.5);
        }
        assertEquals(8, value(context.shotTable(), 1, Pecos.getColNameDT(1)), 2.5);
    }

    @Test
    void calibrationTaskMovesTheVelocitiesTowardsTheSurvey() throws Exception {
        // The model is at 2000 m/s and the picks at 2500 m/s, so calibration should raise both
        // tables to about 2500.
        project("calibration", 2000, 2500, 0, 0);
        CalibrationTask calibration = new CalibrationTask();
        calibration.weight = 1;
        runBatch(calibration);
        assertEquals(2500, value(context.shotTable(), 0, Pecos.getColNameVel(1)), 30);
        assertEquals(2500, value(context.receiverTable(), 30, Pecos.getColNameVel(1)), 30);
        assertTrue(rmsResidual() < 2);
    }

    @Test
    void networkRelaxationMovesAMisplacedReceiverTowardsWhereItsPicksPutIt() throws Exception {
        project("relax", 2000, 2000, 0, 0);
        int x = context.receiverTable().column_indexOfColumn("X");
        // Receiver row 10 (ID 11) is moved from X 500 to 530 while its picks still match 500.
        context.receiverTable().putDouble(10, x, 530);
        runBatch(new NetworkRelaxation());
        Table_Abstract receivers = context.receiverTable();
        assertTrue(Math.abs(value(receivers, 10, NetworkRelaxation.RELAXED_X) - 500) < 15, "" + value(receivers, 10, NetworkRelaxation.RELAXED_X));
        // Row 5, which was not moved, stays within 3 m of its X of 250.
        assertEquals(250, value(receivers, 5, NetworkRelaxation.RELAXED_X), 3);
        assertTrue(value(receivers, 10, NetworkRelaxation.RESIDUAL) < 15);
    }

    @Test
    void theBatchStopsAtTheFirstCommandThatFailsAndGivesItsReason() throws Exception {
        project("stops", 2000, 2000, 0, 0);
        InitialDelayCommand wrongLayer = new InitialDelayCommand();
        wrongLayer.parameters.int_put(InitialDelayCommand.LAYER, 3);
        // A Run is built directly and run on the calling thread; the project has one layer, so
        // layer 3 fails first and the second command never creates its STATIC column.
        CommandBatch.Run run = new CommandBatch.Run(new ArrayList<AbstractWorkerTask>(Arrays.asList(wrongLayer, new RefractionStaticsCommand())));
        assertFalse(run.run(TestProjects.MONITOR));
        assertEquals("No layer 3", run.getFailureReason());
        assertFalse(context.shotTable().column_exists(RefractionStaticsCommand.STATIC));

        // A new project has no picks loaded, so the same command fails with the trace table
        // reason.
        TestProjects.create("noTraces");
        run = new CommandBatch.Run(new ArrayList<AbstractWorkerTask>(Arrays.asList(new InitialDelayCommand())));
        assertFalse(run.run(TestProjects.MONITOR));
        assertEquals("The project has no trace table", run.getFailureReason());
    }

    @Test
    void aBankFitsTheResidualsOfAPassByALineOverOffset() {
        Table_Memory table = new Table_Memory();
        table.column_append("ID", DataType.Int);
        table.column_append("X", DataType.Double);
        table.row_increment();
        GridLookup layers = new GridLookup();
        layers.layers.add(new double[] { 0, 2000, 1000 });
        StationBank bank = new StationBank(table, layers);
        bank.setApplyCorrections(false);
        // residuals (pick minus model) of 4 + 0.1 x ms, in the solver's units: 0.001 (model - pick)
        for (double offset : new double[] { 100, 300, 500 }) {
            // Per offset u is −0.014, −0.034 and −0.054: picks over the model by 4 ms plus 0.1 ms
            // per m.
            float u = (float) (-0.001 * (4 + 0.1 * offset));
            bank.weightedDeltaSums[0][1] += u;
            bank.weightedCrossSums[0][1] += offset * u;
            bank.weightedSquareSums[0][1] += offset * offset;
            bank.weightedStaticSums[0][1] += offset;
            bank.weightSum[0][1] += 1;
            bank.hitCount[0][1] += 1;
        }
        // The line fit gives the correction checked as 2, and a velocity of 1000 / 0.6, which is
        // 1000/2000 = 0.5 ms per m plus the fitted 0.1.
        bank.finishIteration(1);
        assertEquals(2, bank.getCorrection(1, 0, 0, false, false), 1e-3);
        assertEquals(1000 / 0.6, bank.getVelocity(1, 0), 0.5);
        // finishIteration clears the sums for the next iteration.
        assertEquals(0, bank.weightSum[0][1], 0);

        bank.weightedVelocitySum[0][1] = 3 * 2400;
        bank.weightSum[0][1] = 3;
        bank.hitCount[0][1] = 3;
        // With no station active, iteration 2 leaves the velocity at its earlier value.
        bank.setActiveMask(new boolean[] { false, false });
        bank.finishIteration(2);
        assertEquals(1000 / 0.6, bank.getVelocity(1, 0), 0.5);
        bank.weightedVelocitySum[0][1] = 3 * 2400;
        bank.weightSum[0][1] = 3;
        bank.hitCount[0][1] = 3;
        bank.setActiveMask(new boolean[] { false, true });
        bank.finishIteration(3);
        // With the second mask entry set, the velocity becomes the weighted mean 3 × 2400 / 3 =
        // 2400.
        assertEquals(2400, bank.getVelocity(1, 0), 1e-3);
    }

    @Test
    void theSmoothingGridKeepsSampledNodesWithinTheThreshold() {
        com.SoldeBex.Math.Grid3D_Conversion conversion = new com.SoldeBex.Math.Grid3D_Conversion();
        conversion.setBinSize(10, 10);
        // Bins of 10 m over X 0 to 40 give nodes at 0, 10, 20, 30 and 40, with samples at both
        // ends.
        conversion.setFrame(0, 0, 0, 40, 0);
        FlashVelocityGrid grid = new FlashVelocityGrid(conversion);
        grid.addSample(0, 0, 10, 1);
        grid.addSample(40, 0, 30, 1);
        grid.setMode(1);
        grid.smooth(2);
        // In mode 1 smoothing pulls node 0's value of 10 toward 30, above 12.
        assertTrue(grid.valueAt(0, 0) > 12);
        grid.clear();
        // Both calls come before the samples are added again, so nothing from the first run is
        // carried over.
        grid.resetWeights();
        grid.addSample(0, 0, 10, 1);
        grid.addSample(40, 0, 30, 1);
        grid.setThreshold(10);
        grid.smooth(2);
        // With threshold 10 the sampled nodes move only from 10 to 11 and from 30 to 27, while the
        // middle node lands near 20.
        assertEquals(11, grid.valueAt(0, 0), 1e-4);
        assertEquals(27, grid.valueAt(40, 0), 1e-4);
        assertEquals(20, grid.valueAt(20, 0), 3);
    }
}
