/*
 * Tests the converted-wave jobs on projects made fresh by name, each opened with a layer file that
 * holds a single line of three numbers. The context and the menu are built once before all tests.
 * Each test then makes its own project, fills the receiver or shot table with station rows, and
 * runs the analysis or one of the menu jobs. It checks the resulting columns row by row, against
 * values worked out beside each assertion from the same station numbers.
 */
package com.BrasaLin;

import static com.BrasaLin.TestProjects.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JDesktopPane;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The converted-wave jobs on a one-layer project: analysis, layer velocities and the time column. */
class ConvWaveMenuTest {
    /**
     * Shared by every test: home() sets it once and project() reopens it on a new project, so a
     * test's tables belong to the project it opened last.
     */
    static AppContext context;
    /**
     * Built on a throwaway menu bar, so the tests reach its items, fields and methods directly
     * rather than through a window.
     */
    static ConvWaveMenu menu;

    @BeforeAll
    static void home() throws Exception {
        context = TestProjects.home();
        menu = new ConvWaveMenu(new JMenuBar());
    }

    /** Makes and opens a project of that name with a one-layer model. */
    static void project(String name) throws Exception {
        TestProjects.create(name);
        // The layer file is written before openProject, so the model is read when the project
        // opens.
        Files.write(new File(LayerModelDialog.layerFile(context.getProject())).toPath(), "10 2000 500\n".getBytes());
        context.openProject(name);
    }

    /** Rows of ID, X, Y, Elev_0, Elev_1, Vel_0, Vel_1 and the given last column. */
    static void stations(Table_Abstract table, String last, double[][] rows) {
        // Names follow the row arrays position by position. For each value, column_append is
        // called with that position's name, and the value is put at the index that call returns.
        String[] columns = { "ID", "X", "Y", Pecos.getColNameElev(0), Pecos.getColNameElev(1), Pecos.getColNameVel(0),
            Pecos.getColNameVel(1), last };
        for (double[] values : rows) {
            // row_increment adds a row and returns its index, so table rows keep the order of the
            // array.
            int row = table.row_increment();
            for (int col = 0; col < values.length; col++) {
                table.putDouble(row, table.column_append(columns[col], DataType.Double), values[col]);
            }
        }
    }

    @Test
    void analysisTakesTheDelayTimesAveragedOverTheStationsWithinItsDistance() throws Exception {
        project("analysisTake");
        stations(context.receiverTable(), Pecos.getColNameDT(1), new double[][] { { 1, 0, 0, 100, 90, 600, 2000, 10 },
            { 2, 100, 0, 100, 90, 600, 2000, 20 }, { 3, 1000, 0, 100, 90, 600, 2000, 40 } });
        stations(context.shotTable(), Pecos.getColNameDT(1), new double[][] { { 101, 0, 0, 100, 90, 600, 2000, 8 } });
        ConvWaveAnalysis analysis = new ConvWaveAnalysis();
        analysis.maxDistance = 200.0;
        analysis.percentage = 100.0;
        analysis.smoothing = true;

        assertTrue(analysis.run(TestProjects.MONITOR));
        // Receivers 1 and 2 lie 100 m apart, within the 200 m distance, so each takes the mean of
        // 10 and 20, which is 15. Receiver 3, 1000 m away, has no neighbour in reach and keeps its
        // 40. The single shot keeps its 8.
        assertEquals(15, value(context.receiverTable(), 0, Pecos.getConvWave_DT(1)), 1e-9);
        assertEquals(15, value(context.receiverTable(), 1, Pecos.getConvWave_DT(1)), 1e-9);
        assertEquals(40, value(context.receiverTable(), 2, Pecos.getConvWave_DT(1)), 1e-9);
        assertEquals(8, value(context.shotTable(), 0, Pecos.getConvWave_DT(1)), 1e-9);
    }

    @Test
    void analysisFailsWithAReasonWhenATableHasNoDelayTimes() throws Exception {
        project("analysisFail");
        // The last column is named Other, not the delay-time name, so the analysis finds no
        // delay-time column and its failure reason names the one it looked for.
        stations(context.receiverTable(), "Other", new double[][] { { 1, 0, 0, 100, 90, 600, 2000, 10 } });
        ConvWaveAnalysis analysis = new ConvWaveAnalysis();

        assertFalse(analysis.run(TestProjects.MONITOR));
        assertTrue(analysis.getFailureReason().contains(Pecos.getColNameDT(1)));
    }

    @Test
    void rotationWriteReportsItsTaskFailedWhenTheOutputIsNotWritten() throws Exception {
        project("rotationWrit");
        JDesktopPane desktop = new JDesktopPane();
        // The component manager is set on a fresh desktop pane before the item fires, so the
        // component view opens as that pane's first frame.
        SharedApplicationData.singleton().setComponentManager(new ComponentManager(desktop, new WindowMenu(desktop)));
        menu.actionPerformed(new ActionEvent(menu.componentItem, ActionEvent.ACTION_PERFORMED, ""));
        ComponentView view = (ComponentView) ((ContentFrame) desktop.getAllFrames()[0]).getContent();
        File component = new File(context.projectPath(), "component.sgy");
        // One trace of three samples at 4000 microseconds, given below as the header, first and
        // second input alike.
        DataExportMenuTest.writeSegy(component, new int[][] { { 0, 0 } }, new float[][] { { 1, 2, 3 } }, 4000, 1);
        view.headerField.setText(component.getPath());
        view.firstField.setText(component.getPath());
        view.secondField.setText(component.getPath());
        view.outputField.setText(new File(context.projectPath(), "rotated.sgy").getPath());

        PrintStream old = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        // The stream flushes on each write, so the task's error text is in the buffer when the
        // assertion reads it.
        System.setErr(new PrintStream(errors, true));
        try {
            view.writeButton.doClick();
            // Submitting an empty job to the task owner's executor and waiting on it lets the
            // write task queued ahead of it run before the checks.
            context.getTaskOwner().executor.submit(() -> { }).get();
        } finally {
            // Restored in finally, so later tests print to the real error stream even if the click
            // throws.
            System.setErr(old);
        }
        // the output file's open mode is a hidden (empty) string: nothing is written, and the task says so
        assertFalse(new File(context.projectPath(), "rotated.sgy").exists());
        assertTrue(errors.toString().contains("Task failed"));
    }

    @Test
    void layerVelocitiesComeFromTheConvertedWaveDelayTimesAndFlaggedRowsTakeTheirNeighboursMean() throws Exception {
        project("layerVelocit");
        Table_Abstract receivers = context.receiverTable();
        // Three receivers at x 0, 50 and 100, with Elev_1 at 90, 80 and 90 under Elev_0 at 100:
        // thicknesses of 10, 20 and 10 m.
        stations(receivers, Pecos.getConvWave_DT(1), new double[][] { { 1, 0, 0, 100, 90, 600, 2000, 5 },
            { 2, 50, 0, 100, 80, 600, 2000, 5 }, { 3, 100, 0, 100, 90, 600, 2000, 5 } });
        // the menu's live-flag and coordinate columns have hidden (empty) names: here the third row is flagged
        int flag = receivers.column_append("", DataType.Double);
        // A 1 in row 2 marks the third receiver as flagged.
        receivers.putDouble(2, flag, 1);

        menu.computeLayerVelocities(receivers);
        double first = 10 * 2000 / Math.sqrt(10 * 10 + 10 * 10);
        double second = 20 * 2000 / Math.sqrt(20 * 20 + 10 * 10);
        // Row 0 works out to 10 × 2000 / √(10² + 10²) ≈ 1414.2. Row 1, with thickness 20, works
        // out to 20 × 2000 / √(20² + 10²) ≈ 1788.9.
        assertEquals(first, value(receivers, 0, Pecos.getConvWave_Vel(0)), 1e-6);
        assertEquals(second, value(receivers, 1, Pecos.getConvWave_Vel(0)), 1e-6);
        // The flagged row takes the mean of the other two, (1414.2 + 1788.9) / 2 ≈ 1601.6, in
        // place of its own value.
        assertEquals((first + second) / 2, value(receivers, 2, Pecos.getConvWave_Vel(0)), 1e-6);
    }

    @Test
    void timeColumnIsTheDatumTimeLessTheConvertedWaveTimeOfEachLayer() throws Exception {
        project("timeColumnIs");
        Table_Abstract shots = context.shotTable();
        stations(shots, Pecos.getConvWave_Vel(0), new double[][] { { 101, 0, 0, 100, 90, 600, 2000, 1000 } });
        // Overriding ask means no dialog appears. The fields it sets are the answers the dialog
        // would return, and accepted lets the job go on.
        menu.waveParams = new WaveParams() {
            @Override
            protected void ask() {
                name = "PSTime";
                replacementVelocity = 2000;
                datumElevation = 0;
                accepted = true;
            }
        };

        menu.convolveTable(shots);
        // Worked value: 1000 × (0 − 90) / 2000 = −45, less 1000 × 10 / 1000 = 10 for the 10 m
        // layer at 1000 m/s, gives −55.
        assertEquals(1000.0 * (0 - 90) / 2000 - 1000.0 * 10 / 1000, value(shots, 0, "PSTime"), 1e-9);
    }

    @Test
    void timeColumnIsNotKeptWhenTheLayerVelocitiesWereNeverComputed() throws Exception {
        project("timeNoVeloc");
        // Only the delay-time column is set, so no converted-wave velocity column exists for the
        // job to use.
        stations(context.shotTable(), Pecos.getConvWave_DT(1), new double[][] { { 101, 0, 0, 100, 90, 600, 2000, 5 } });
        menu.waveParams = new WaveParams() {
            @Override
            protected void ask() {
                name = "PSTime";
                accepted = true;
            }
        };

        menu.convolveTable(context.shotTable());
        assertFalse(context.shotTable().column_exists(Pecos.getConvWave_Vel(0)));
        // Reopening reloads the saved tables, which shows the time column was not kept on disk
        // either.
        context.openProject("timeNoVeloc");
        assertFalse(context.shotTable().column_exists("PSTime"));
    }

    @Test
    void convolveLeavesTheTablesAloneWhenTheDialogIsNotAccepted() throws Exception {
        project("convolveLeav");
        // The column count is taken first, so any column the job added would show as a difference.
        int columns = context.shotTable().column_count();
        menu.convolveAll();
        assertEquals(columns, context.shotTable().column_count());
    }
}
