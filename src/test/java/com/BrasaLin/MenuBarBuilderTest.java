/*
 * Tests for the project windows, dialogs and trace tasks, run on small projects built by project.
 * project creates a project with fixed shot and receiver tables, saves it, writes a trace table
 * from a template in memory with room for spare bytes more, then opens the project. picks and
 * hidden build on it with five pick traces or three traces keyed by shot. Most tests change
 * something, reopen the project with openProject and read the value back. Tasks run through
 * context.runTask(...).get() and report success or failure through their state field.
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
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MenuBarBuilderTest {
    @BeforeAll
    static void home() throws Exception {
        // Sets up the test home once; every project below is created under it.
        TestProjects.home();
    }

    /**
     * A new open project: shots 101, 102 and receivers 201..203 (ID, X, Y) and a trace table with the given
     * columns (Int when the name starts with Shot or Receiver, else Float) and rows, room for spare bytes more.
     */
    static AppContext project(String name, int spare, String[] columns, double[]... rows) {
        AppContext context = TestProjects.create(name);
        station(context.shotTable(), 101, 102);
        station(context.receiverTable(), 201, 202, 203);
        // The stations are saved before the trace table is written and the project opened.
        context.getProject().save();
        Table_Memory template = new Table_Memory();
        for (String column : columns) {
            // Any name starting with Shot or Receiver gets Int, so "ShotX" would be Int too; every
            // other name, including an empty one, gets Float.
            template.column_append(column, column.startsWith("Shot") || column.startsWith("Receiver") ? DataType.Int : DataType.Float);
        }
        for (double[] values : rows) {
            int row = template.row_increment();
            for (int col = 0; col < values.length; col++) {
                template.putDouble(row, col, values[col]);
            }
        }
        // The table goes in the project folder under "Trace", with the template's columns and
        // spare bytes of room for columns added later; rows are appended, and appending is
        // finished before the project opens.
        TraceTable traces = new TraceTable(context.projectPath(), "Trace", template, spare);
        traces.appendTable(template);
        traces.finishedAppending(null);
        context.openProject(name);
        return context;
    }

    static void station(Table_Abstract table, int... ids) {
        int id = table.column_append("ID", DataType.Int);
        int x = table.column_append("X", DataType.Double);
        int y = table.column_append("Y", DataType.Double);
        for (int station : ids) {
            int row = table.row_increment();
            table.putInt(row, id, station);
            // X is ten times the ID, so receiver 203 has X 2030.0, which the value-adjuster test
            // reads back; Y is 5.0 for every station.
            table.putDouble(row, x, station * 10.0);
            table.putDouble(row, y, 5.0);
        }
    }

    static final String[] PICKS = { "Shot", "Receiver", "Pick" };

    /**
     * Five traces with 24 spare bytes: shot 101 picks 10 and 20 at receivers 201 and 202; shot 102
     * has -9999 at 201, 40 at 203 and 50 at 202. The tests treat -9999 as no pick.
     */
    static AppContext picks(String name) {
        return project(name, 24, PICKS, new double[] { 101, 201, 10 }, new double[] { 101, 202, 20 },
            new double[] { 102, 201, -9999 }, new double[] { 102, 203, 40 }, new double[] { 102, 202, 50 });
    }

    static float value(ITraceTable table, long row, String column) {
        // Looks the column up by name on each call and reads it as a float.
        return table.getFloat(row, table.column_indexOfColumn(column));
    }

    @Test
    void activateReadsTheOpenProjectAgainFromItsFolder() throws Exception {
        // No columns beyond Shot and no rows, so the project starts with the two shots that
        // project always writes.
        AppContext context = project("Activated", 0, new String[] { "Shot" });
        Table_Abstract outside = new Table_Memory();
        station(outside, 101, 102, 103);
        // A three-shot table is written over Shot.tbl in the project folder, so activate must read
        // the folder again to see 3 rows instead of 2.
        outside.saveBinary(new File(context.getProject().path, "Shot.tbl").getPath());
        context.activate();
        assertEquals(3, context.shotTable().row_count());
    }

    @Test
    void sharedStringWindowShowsTheTableTheSharedStringNames() throws Exception {
        picks("Shared");
        SharedApplicationData.singleton().SharedString = "Receiver";
        ProjectTablesWindow window = new ProjectTablesWindow();
        assertEquals(3, window.tabs.getTabCount());
        // SharedString "Receiver" selects tab 1 of the three, and that tab lists receivers 201 to
        // 203, with cells shown as strings.
        assertEquals(1, window.tabs.getSelectedIndex());
        JTable table = (JTable) ((JScrollPane) window.tabs.getSelectedComponent()).getViewport().getView();
        assertEquals(3, table.getRowCount());
        assertEquals("203", table.getValueAt(2, 0));
    }

    @Test
    void toolWindowShowsTheChosenTableBesideTheList() throws Exception {
        picks("Tools");
        ToolWindow window = new ToolWindow();
        assertEquals(5, window.items.size());
        window.list.setSelectedIndex(2);
        JTable table = (JTable) ((JScrollPane) window.view.getComponent(0)).getViewport().getView();
        // The table at list index 2 has five rows, one for each trace of picks.
        assertEquals(5, table.getRowCount());
    }

    @Test
    void seismicWindowShowsTheTracesOfTheChosenShot() throws Exception {
        picks("Seismic");
        ShotGatherWindow window = new ShotGatherWindow();
        // The first shot, 101, has two traces; choosing index 1 moves to shot 102 and its three
        // traces.
        assertEquals(2, window.table.getRowCount());
        window.shotCombo.setSelectedIndex(1);
        assertEquals(3, window.bundle.ensembleOne.traceCount());
        assertEquals(3, window.table.getRowCount());
        window.settings.columnChoices.setPreferredSelected("Receiver");
        window.sortGather();
        // After sorting on Receiver, 203 is last.
        assertEquals("203", window.table.getValueAt(2, 1));
        window.bundle.displayRange.setRange(202, 203);
        window.bundle.displayRange.actionPerformed(null);
        // Limiting the display to 202..203 drops receiver 201, leaving two rows, with 202 first.
        assertEquals(2, window.table.getRowCount());
        assertEquals("202", window.table.getValueAt(0, 1));
    }

    @Test
    void windowsSayWhenNoProjectIsOpen() throws Exception {
        picks("Closed");
        // With no project open, each window below must show a label in place of its content.
        AppContext.getInstance().shutdown();
        assertTrue(new ProjectTablesWindow().getComponent(0) instanceof JLabel);
        assertTrue(new ToolWindow().getComponent(0) instanceof JLabel);
        assertTrue(new TraceTableSummary().getComponent(0) instanceof JLabel);
        assertTrue(new ColumnWindow().getComponent(0) instanceof JLabel);
        assertTrue(new GeometryModule().getComponentAt(0) instanceof JLabel);
        String errors = DataExportMenuTest.errorsOf(() -> {
            for (java.awt.Container window : new java.awt.Container[] { new SettingsWindow(), new HelpWindow(), new SummaryPanel(),
                    new SelectorPanel(null), new MapWindow(), new GraphWindow(), new TraceWindow(), new DiagnosticsPanel(),
                    new TraceValueAdjuster() }) {
                assertTrue(window.getComponent(0) instanceof JLabel, window.getClass().getSimpleName());
            }
            // headless, the "Open a project first" box throws where it would show
            new RunDialog(false, ShotKind.Coords).open();
            PickEditor.instance().run();
            new ContentPanel(false, null, false);
        });
        // errorsOf gathers what the block reports; only a NullPointerException fails the test, so
        // the boxes that throw headless are accepted.
        assertFalse(errors.contains("NullPointerException"), errors);
    }

    @Test
    void auxiliaryWindowSummarizesTheNumberColumnsWithoutMissingValues() throws Exception {
        AppContext context = picks("Summary");
        Table_Memory summary = TraceTableSummary.summarize(context.getProject().traceTable());
        // One summary row for each number column: Shot, Receiver and Pick.
        assertEquals(3, summary.row_count());
        assertEquals("Pick", summary.getString(2, 0));
        assertEquals(4, summary.getInt(2, 1));
        assertEquals(10.0, summary.getDouble(2, 2));
        assertEquals(50.0, summary.getDouble(2, 3));
        // The -9999 pick is left out: four picks, 10 to 50, with mean (10 + 20 + 40 + 50) / 4 =
        // 30.
        assertEquals(30.0, summary.getDouble(2, 4));
    }

    @Test
    void settingsDialogShowsTheProjectAndKeepsItsUnits() throws Exception {
        AppContext context = picks("Units");
        GridLayoutWidget fields = SettingsDialog.projectFields(context);
        // Component 1 holds the project's name and component 3 its path, per the labels read here.
        assertEquals("Units", ((JLabel) fields.getComponent(1)).getText());
        assertEquals(context.getProject().path, ((JLabel) fields.getComponent(3)).getText());
        SettingsDialog.applyUnits(true);
        // Reopening proves the feet setting is kept with the project, not only held in memory.
        context.openProject("Units");
        assertTrue(context.units_feet());
        SettingsDialog.applyUnits(false);
        assertFalse(context.units_feet());
    }

    @Test
    void pageDialogKeepsThePageSetupAndACancelledDialogIsNotApplied() throws Exception {
        PageDialog dialog = new PageDialog();
        dialog.orientationCombo.setSelectedIndex(1);
        dialog.marginField.setText("25");
        dialog.apply();
        PageDialog again = new PageDialog();
        // open here leaves accepted false, yet the dialog still shows the values the first one
        // applied.
        again.open();
        assertFalse(again.accepted);
        assertEquals(1, again.orientationCombo.getSelectedIndex());
        assertEquals("25.0", again.marginField.getText());
    }

    @Test
    void optionsDialogKeepsTheOptionsItApplies() throws Exception {
        OptionsDialog dialog = new OptionsDialog(true, false, true);
        dialog.factorField.setText("2.5");
        assertEquals(5, dialog.getSelection());
        dialog.apply();
        // A dialog made with no arguments reads back the flags and factor that apply stored.
        OptionsDialog again = new OptionsDialog();
        assertTrue(again.isSelected());
        assertFalse(again.isDisplayed());
        assertTrue(again.isAdjusted());
        assertEquals(2.5, again.getFactor());
    }

    @Test
    void openFileRequestStoresTheShiftedValuesOfTheKnownShots() throws Exception {
        AppContext context = picks("OpenFile");
        File file = new File(context.projectPath(), "statics.txt");
        // A header line, then shot 101, an unknown shot 999, and shot 102 written with a comma.
        Files.write(file.toPath(), Arrays.asList("ID Static", "101 5", "999 1", "102, 7.5"));
        OpenFileRequest request = new OpenFileRequest();
        request.fileName = file.getPath();
        request.shiftValue = 10;
        context.runTask(request).get();
        assertEquals(TaskState.FinishedSuccess, request.state);
        context.openProject("OpenFile");
        Table_Abstract shots = context.shotTable();
        assertEquals(15.0, shots.getDouble(0, shots.column_indexOfColumn("Static")));
        // Shift 10 is added to each known shot: 5 + 10 = 15 and 7.5 + 10 = 17.5; shot 999 has no
        // row, so it writes nothing.
        assertEquals(17.5, shots.getDouble(1, shots.column_indexOfColumn("Static")));
    }

    @Test
    void openFileRequestFailsOnAMissingFile() throws Exception {
        AppContext context = picks("NoFile");
        OpenFileRequest request = new OpenFileRequest();
        request.fileName = new File(context.projectPath(), "none.txt").getPath();
        context.runTask(request).get();
        // A file that does not exist ends the task as FinishedFailure.
        assertEquals(TaskState.FinishedFailure, request.state);
    }

    @Test
    void statsModelWritesEachPickLessTheMeanOfItsShot() throws Exception {
        AppContext context = picks("Stats");
        ITraceTable table = context.getProject().traceTable();
        StatsModel model = new StatsModel();
        model.writeResiduals(table, "Pick", "Shot", "Residual");
        assertTrue(model.columnAdded);
        // Shot 101's picks 10 and 20 have mean 15, so row 0 gets 10 − 15 = −5.
        assertEquals(-5.0f, value(table, 0, "Residual"));
        // The missing pick stays -9999 and is not part of its shot's mean.
        assertEquals(-9999.0f, value(table, 2, "Residual"));
        // Shot 102's valid picks 40 and 50 have mean 45, so row 4 gets 50 − 45 = 5.
        assertEquals(5.0f, value(table, 4, "Residual"));
        model.writeResiduals(table, "Pick", "Shot", "Residual");
        // The second run finds the Residual column already there and does not add it again.
        assertFalse(model.columnAdded);
        assertThrows(Exception.class, () -> model.writeResiduals(table, "Nothing", "Shot", "Residual"));
    }

    @Test
    void pickEditorRemovesThePicksOutsideOrInsideTheRange() throws Exception {
        AppContext context = picks("Edit");
        ITraceTable table = context.getProject().traceTable();
        // Keeping 15..45 removes 10 and 50, a count of 2; the -9999 pick is not counted.
        assertEquals(2, new PickEditor(false).removePicks(table, "Pick", 15, 45));
        assertEquals(-9999.0f, value(table, 0, "Pick"));
        assertEquals(20.0f, value(table, 1, "Pick"));
        // With true the range itself is removed: only 20 lies in 15..25.
        assertEquals(1, new PickEditor(true).removePicks(table, "Pick", 15, 25));
        context.openProject("Edit");
        // Read after reopening, so the removals were saved: 40 is kept and row 1 is now -9999.
        assertEquals(40.0f, value(context.getProject().traceTable(), 3, "Pick"));
        assertEquals(-9999.0f, value(context.getProject().traceTable(), 1, "Pick"));
    }

    @Test
    void pickColumnChooserKeepsThePickColumnOfTheProject() throws Exception {
        AppContext context = picks("Picker");
        PickColumnChooser.setPickColumn("Pick");
        context.openProject("Picker");
        assertEquals("Pick", PickColumnChooser.pickColumn());
    }

    @Test
    void recalcTaskSetsTheFirstVelocityFromTheDelayTime() throws Exception {
        AppContext context = project("Recalc", 0, new String[] { "Shot", Pecos.getColNameVel(1), Pecos.getColNameDT(1) },
            new double[] { 101, 1000, 20 }, new double[] { 101, 1000, -9999 });
        RecalcTask task = new RecalcTask();
        task.base = 3000;
        task.rate = 0.2;
        task.execute(context.getProject().traceTable(), null);
        context.openProject("Recalc");
        // Base 3000 plus rate 0.2 times the delay time 20 gives 3000 + 4 = 3004.
        assertEquals(3004.0f, value(context.getProject().traceTable(), 0, Pecos.getColNameVel(1)));
        // The row whose delay time is -9999 keeps its velocity of 1000.
        assertEquals(1000.0f, value(context.getProject().traceTable(), 1, Pecos.getColNameVel(1)));
    }

    @Test
    void recalcTaskStopsWithoutTheDelayTimeColumn() throws Exception {
        AppContext context = picks("NoDelay");
        // The picks project has no delay-time column, so the task throws.
        assertThrows(Exception.class, () -> new RecalcTask().execute(context.getProject().traceTable(), null));
    }

    @Test
    void columnTaskCreatesTheLayerModelColumns() throws Exception {
        AppContext context = picks("Columns");
        ColumnTask task = new ColumnTask();
        task.velocities = new double[] { 3000, 3100, 3200 };
        task.elevations = new double[] { 0, 100, -300 };
        task.execute(context.getProject().traceTable(), null);
        context.openProject("Columns");
        ITraceTable table = context.getProject().traceTable();
        // Three layers add five columns to the three of picks: velocities 1 to 3 and elevations 2
        // and 3, with no elevation for layer 1.
        assertEquals(8, table.column_count());
        assertEquals(3200.0f, value(table, 4, Pecos.getColNameVel(3)));
        assertEquals(-300.0f, value(table, 4, Pecos.getColNameElev(3)));
        assertFalse(table.column_exists(Pecos.getColNameElev(1)));
    }

    @Test
    void columnTaskStopsWhenTheTraceTableHasNoRoom() throws Exception {
        // Four spare bytes are too few for the new columns, while the 24 of picks are enough for
        // ColumnTask above.
        AppContext context = project("Full", 4, PICKS, new double[] { 101, 201, 10 });
        assertThrows(Exception.class, () -> new ColumnTask().execute(context.getProject().traceTable(), null));
    }

    @Test
    void doubleValuesItemDoublesTheValuesOfItsColumn() throws Exception {
        // the column's name is a hidden string (empty here)
        AppContext context = project("Doubled", 0, new String[] { "Shot", "" }, new double[] { 101, 2.5 }, new double[] { 101, -1 });
        MenuBarBuilder builder = new MenuBarBuilder(new JMenuBar());
        builder.actionPerformed(new ActionEvent(builder.m2_6, ActionEvent.ACTION_PERFORMED, ""));
        context.openProject("Doubled");
        // 2.5 doubles to 5.0, while -1 is left as it was, so not every value is doubled.
        assertEquals(5.0f, value(context.getProject().traceTable(), 0, ""));
        assertEquals(-1.0f, value(context.getProject().traceTable(), 1, ""));
    }

    @Test
    void clearColumnTaskZeroesItsTraceColumn() throws Exception {
        // the column's name is a hidden string (empty here)
        AppContext context = project("Cleared", 0, new String[] { "Shot", "" }, new double[] { 101, 7 }, new double[] { 102, 8 });
        ClearColumnTask task = new ClearColumnTask();
        context.runTask(task).get();
        assertEquals(TaskState.FinishedSuccess, task.state);
        context.openProject("Cleared");
        // Row 1 held 8 and is 0 after the task.
        assertEquals(0.0f, value(context.getProject().traceTable(), 1, ""));
    }

    @Test
    void clearColumnTaskStopsWhenAskedWhileItRuns() throws Exception {
        AppContext context = project("ClearStopped", 0, new String[] { "Shot", "" }, new double[] { 101, 7 }, new double[] { 102, 8 }, new double[] { 102, 9 });
        // stopping is asked once the task has shown its first progress
        ClearColumnTask task = new ClearColumnTask() {
            @Override
            public void setPercentDone(double percent) {
                super.setPercentDone(percent);
                // Setting TaskState.mode after the first progress asks the running task to stop.
                TaskState.mode = 1;
            }
        };
        try {
            context.runTask(task).get();
        } finally {
            // Reset even when the run throws, since the mode is static and the other tests expect
            // it at 0.
            TaskState.mode = 0;
        }
        context.openProject("ClearStopped");
        // Row 2 keeps its 9.0, so the task stopped before reaching the last row.
        assertEquals(9.0f, value(context.getProject().traceTable(), 2, ""));
    }

    @Test
    void clearColumnTaskFailsWithoutItsColumn() throws Exception {
        AppContext context = picks("NotCleared");
        ClearColumnTask task = new ClearColumnTask();
        context.runTask(task).get();
        // The picks project lacks the column this task clears, so it ends as FinishedFailure.
        assertEquals(TaskState.FinishedFailure, task.state);
    }
    @Test
    void menuCreatesItsItemsWithTheThreeItHandledButNeverMade() throws Exception {
        MenuBarBuilder builder = new MenuBarBuilder(new JMenuBar());
        assertTrue(builder.m0_8 != null && builder.m0_12 != null && builder.m2_6 != null);
        // the mode key and value are hidden strings (empty here), so an unset mode reads as summarized
        assertTrue(builder.m0_19 != null && builder.m0_20 != null);
        // m0_4 is never created by the builder.
        assertEquals(null, builder.m0_4);
    }

    /** Trace column "" holds the shot of each trace; shot key column Shot; shot column "" (hidden names, empty here). */
    static AppContext hidden(String name, int... shotFlags) {
        AppContext context = project(name, 24, new String[] { "Shot", "Receiver", "" },
            new double[] { 101, 201, 101 }, new double[] { 101, 202, 101 }, new double[] { 102, 201, 102 });
        Table_Abstract shots = context.shotTable();
        // Shot IDs are written into a new key column in row order, 101 then 102; the second new
        // column takes the given flags, or 0 past their end.
        int key = shots.column_append("Shot", DataType.Int);
        int flag = shots.column_append("", DataType.Int);
        for (int row = 0; row < shots.row_count(); row++) {
            shots.putInt(row, key, 101 + row);
            shots.putInt(row, flag, shotFlags.length > row ? shotFlags[row] : 0);
        }
        return context;
    }

    @Test
    void traceCountAggregatorWritesTheTraceCountOfEachShot() throws Exception {
        AppContext context = hidden("Counted");
        // The receiver table gets a Receiver column before the task runs.
        context.receiverTable().column_append("Receiver", DataType.Int);
        TraceCountAggregator task = new TraceCountAggregator();
        context.runTask(task).get();
        assertEquals(TaskState.FinishedSuccess, task.state);
        context.openProject("Counted");
        Table_Abstract shots = context.shotTable();
        assertEquals(2, shots.getInt(0, shots.column_indexOfColumn("")));
        // Shot 101 has two traces and shot 102 one, as set up in hidden.
        assertEquals(1, shots.getInt(1, shots.column_indexOfColumn("")));
    }

    @Test
    void saveAsRequestWritesTheStationsAndTheTracesWithAValue() throws Exception {
        AppContext context = hidden("SavedAs");
        SaveAsRequest task = new SaveAsRequest();
        task.outputPath = new File(context.projectPath(), "out.txt").getPath();
        context.runTask(task).get();
        // the receiver table lacks the columns of the hidden names (empty here)
        assertEquals(TaskState.FinishedFailure, task.state);

        context.receiverTable().column_append("", DataType.Int);
        task = new SaveAsRequest();
        task.outputPath = new File(context.projectPath(), "out.txt").getPath();
        context.runTask(task).get();
        assertEquals(TaskState.FinishedSuccess, task.state);
        // two shots, three receivers and three traces
        assertEquals(8, Files.readAllLines(new File(task.outputPath).toPath()).size());
    }

    @Test
    void saveSummaryRequestWritesTheShotsWhoseResultFlagIsClear() throws Exception {
        AppContext context = hidden("Summarized", 0, 5);
        SaveSummaryRequest task = new SaveSummaryRequest();
        task.outputPath = new File(context.projectPath(), "summary.txt").getPath();
        context.runTask(task).get();
        assertEquals(TaskState.FinishedSuccess, task.state);
        // Flags 0 and 5: only the first shot's flag is clear, so one line is written.
        assertEquals(1, Files.readAllLines(new File(task.outputPath).toPath()).size());
    }

    @Test
    void traceReportStopsAtItsTraceRangeWhoseKeysAreHidden() throws Exception {
        AppContext context = hidden("Reported");
        TraceReportExporter task = new TraceReportExporter();
        task.outputPath = new File(context.projectPath(), "report.txt").getPath();
        context.runTask(task).get();
        assertEquals(TaskState.FinishedFailure, task.state);
        // The failed export leaves no output file behind.
        assertFalse(new File(task.outputPath).exists());
    }

    @Test
    void geometryRunStopsWhereTheBuilderColumnNamesAreHidden() throws Exception {
        AppContext context = picks("Geometry");
        AbstractWorkerTask task = new RunDialog(true, ShotKind.FFID).createTask();
        // The dialog's shot kind is stored in the task's parameters under "ShotKind".
        assertEquals("FFID", task.parameters.string_get("ShotKind"));
        context.runTask(task).get();
        assertEquals(TaskState.FinishedFailure, task.state);
        // The failed run leaves the five traces of the trace table as they were.
        assertEquals(5, context.getProject().traceTable().rowCount());
    }

    @Test
    void geometryRunBuildsTheTableOfTenLayers() throws Exception {
        // the builder's column names are hidden strings (empty here): the trace column "" holds both stations, so 101 is a receiver too
        AppContext context = project("TenLayers", 24, new String[] { "Shot", "Receiver", "" }, new double[] { 101, 201, 101 }, new double[] { 102, 202, 101 });
        int row = context.receiverTable().row_increment();
        // Receiver row 3 gets ID 101 in column 0, so station 101 is both a shot and a receiver.
        context.receiverTable().putInt(row, 0, 101);
        for (int layer = 1; layer <= 10; layer++) {
            // Ten layers are added to the shared grid lookup before the task is created.
            AppContext.getDelayTimeCalculator().getGridLookup().layers.add(new double[] { 10, 1000 * layer, 100 * layer });
        }
        AbstractWorkerTask task = new RunDialog(true, ShotKind.Coords).createTask();
        context.runTask(task).get();
        assertEquals(TaskState.FinishedSuccess, task.state);
        // Two traces in, two rows in the output table.
        assertEquals(2, task.result.outputTable.rowCount());
    }

    @Test
    void valueAdjusterLoadsOneTracePerStationAndStopsAtItsHiddenEntries() throws Exception {
        AppContext context = picks("Adjusted");
        TraceValueAdjuster adjuster = new TraceValueAdjuster();
        adjuster.apply(false);
        // One trace for each of the three receivers.
        assertEquals(3, adjuster.params.traceCount());
        assertEquals(203, adjuster.params.trace(2).StackTraceID);
        // Trace 2 is receiver 203, whose header X is 203 × 10 = 2030.0, as written by station.
        assertEquals(2030.0, adjuster.params.trace(2).header().getDouble(adjuster.params.dictionary().getEntryIndex("Receiver", "X")));
        // Nothing is applied, so the status reports 0 values.
        assertEquals("0 values applied", adjuster.statusLabel.getText());
    }
}
