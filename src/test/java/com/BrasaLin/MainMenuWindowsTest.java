/*
 * Builds one shared project in a temporary home with three shots, four receivers, a "Crew" setting
 * and a five-trace table. It then checks the windows the main menu opens and the data helpers
 * behind them. find walks a Swing component tree depth first and collects every component of a
 * given type, and text takes the first text area it finds. Tests use these two to reach widgets
 * inside a window without showing it. The expected counts and ranges trace back to the rows set up
 * here. The conflict test adds shot rows and deletes them again in finally.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Map.HashMap_Integers;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The windows the main menu opens by class name, each built on a project made in a temporary home. */
class MainMenuWindowsTest {
    /**
     * Made once in project() and shared by every test, so all the windows read the same stations
     * and traces.
     */
    static AppContext context;

    @BeforeAll
    static void project() throws Exception {
        TestProjects.home();
        context = TestProjects.create("windows");
        // Shot IDs are 101, 103 and 105, a step of 2, with X from 0 to 200 and Y up to 50. The
        // four receivers all have Y 10.
        stations(context.shotTable(), new double[][] { { 101, 0, 0 }, { 103, 100, 0 }, { 105, 200, 50 } });
        stations(context.receiverTable(), new double[][] { { 1, 0, 10 }, { 2, 50, 10 }, { 3, 100, 10 }, { 4, 150, 10 } });
        // The settings window test expects to find this value and then changes it.
        context.getProject().settings.string_put("Crew", "A");
        Table_Memory traces = new Table_Memory();
        traces.column_append("Shot", DataType.Int);
        traces.column_append("Receiver", DataType.Int);
        for (int trace = 0; trace < 5; trace++) {
            int row = traces.row_increment();
            // trace / 2 * 2 gives 0, 0, 2, 2, 4, so the shots are 101, 101, 103, 103, 105. 1 +
            // trace % 4 gives receivers 1, 2, 3, 4, 1.
            traces.putInt(row, 0, 101 + trace / 2 * 2);
            traces.putInt(row, 1, 1 + trace % 4);
        }
        // The rows are appended and appending is finished before the project opens the trace
        // table. The windows then expect 5 traces.
        TraceTable table = new TraceTable(context.projectPath(), "traces", traces, 0);
        table.appendTable(traces);
        table.finishedAppending(null);
        context.getProject().openTraceTable();
    }

    /**
     * Every value goes through putDouble by column index, including the Int ID column, so each row
     * must list ID, X and Y in that order.
     */
    static void stations(Table_Abstract table, double[][] rows) {
        table.column_append("ID", DataType.Int);
        table.column_append("X", DataType.Double);
        table.column_append("Y", DataType.Double);
        for (double[] values : rows) {
            int row = table.row_increment();
            for (int col = 0; col < values.length; col++) {
                table.putDouble(row, col, values[col]);
            }
        }
    }

    /**
     * The root itself is included when it matches, and children are searched in order. get(0) on
     * the result is therefore the first match in a pre-order walk.
     */
    static <T> ArrayList<T> find(Component root, Class<T> type) {
        ArrayList<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    static String text(Component root) {
        // get(0) throws IndexOutOfBoundsException when the tree holds no text area.
        return find(root, JTextArea.class).get(0).getText();
    }

    @Test
    void theComponentManagerOpensEachWindowByItsClassName() {
        JDesktopPane desktop = new JDesktopPane();
        ComponentManager manager = new ComponentManager(desktop, new WindowMenu(desktop));
        Class<?>[] windows = { ScriptWindow.class, SettingsWindow.class, ReportWindow.class, HelpWindow.class,
                SummaryPanel.class, GeometryModule.class, ConfigSplitPane.class, TableWindow.class, MapWindow.class,
                PlotWindow.class, GraphWindow.class, ComparisonSplitPane.class, LogWindow.class, ColumnWindow.class,
                HistogramWindow.class };
        for (Class<?> window : windows) {
            // Each window is opened only by its fully qualified class name, with empty strings for
            // the other text arguments.
            manager.showComponent(window.getName(), "", "", true);
        }
        // One internal frame is expected for each class, so no name may fail to open or open
        // twice.
        assertEquals(windows.length, desktop.getAllFrames().length);
        for (JInternalFrame frame : desktop.getAllFrames()) {
            assertTrue(((ContentFrame) frame).getContent().getComponentCount() > 0);
        }
    }

    @Test
    void scriptWindowShowsTheProjectHistory() {
        context.getProject().getHistory().add("picked first breaks");
        assertTrue(text(new ScriptWindow()).contains("picked first breaks"));
    }

    @Test
    void settingsWindowShowsAndSavesTheProjectSettings() {
        JTable table = find(new SettingsWindow(), JTable.class).get(0);
        // Every row is scanned and the last row whose first cell is "Crew" is kept. The row stays
        // -1 when no row matches.
        int row = -1;
        for (int i = 0; i < table.getRowCount(); i++) {
            row = "Crew".equals(table.getValueAt(i, 0)) ? i : row;
        }
        assertEquals("A", table.getValueAt(row, 1));
        // The value is set on the model directly. project.xml is then read fresh, so the edit must
        // already be written to disk.
        table.getModel().setValueAt("B", row, 1);
        ParameterTree saved = new ParameterTree();
        saved.read(new File(context.getProject().path, "project.xml").getPath());
        assertEquals("B", saved.string_get("Crew"));
    }

    @Test
    void reportWindowReportsTablesAndRanges() {
        String report = text(new ReportWindow());
        assertTrue(report.contains("Shot: 3 rows"));
        assertTrue(report.contains("Receiver: 4 rows"));
        // X spans 0 to 200 over the three shots, and its range is printed with the column's data
        // type.
        assertTrue(report.contains("X (Double) 0.0 .. 200.0"));
        assertTrue(report.contains("Trace: 5 rows"));
    }

    @Test
    void helpWindowShowsTheProjectOverviewAndDetails() {
        HelpWindow window = new HelpWindow();
        ArrayList<String> labels = new ArrayList<String>();
        for (JLabel label : find(find(window, OverviewPanel.class).get(0), JLabel.class)) {
            labels.add(label.getText());
        }
        assertTrue(labels.contains("Shots: 3"));
        assertTrue(labels.contains("Receivers: 4"));
        assertTrue(labels.contains("Traces: 5"));
        JTree tree = find(find(window, DetailPanel.class).get(0), JTree.class).get(0);
        // The detail tree is expected to have three children under its root.
        assertEquals(3, tree.getModel().getChildCount(tree.getModel().getRoot()));
    }

    @Test
    void summaryPanelSummarisesThePipelineInput() {
        SummaryPanel panel = new SummaryPanel();
        assertTrue(text(find(panel, PipelineSummaryTab.class).get(0)).contains("Traces: 5"));
        ConflictTabbedPane traces = find(panel, ConflictTabbedPane.class).get(0);
        JTable table = find(traces.getComponentAt(0), JTable.class).get(0);
        assertEquals(5, table.getRowCount());
        // Row 4 is the fifth trace, whose shot ID is 105 from the set-up formula.
        assertEquals("105", table.getValueAt(4, 0).toString());
    }

    @Test
    void geometryModuleShowsTheStationTablesAndTheirConflicts() {
        GeometryModule module = new GeometryModule();
        ArrayList<JTable> tables = find(module.getComponentAt(0), JTable.class);
        assertEquals(3, tables.get(0).getRowCount());
        assertEquals(4, tables.get(1).getRowCount());
        assertEquals(4, module.getTabCount());
        // Tab 3 describes the shot IDs as one run from 101 to 105 with step 2 and 3 values.
        assertTrue(text(module.getComponentAt(3)).contains("101 .. 105 step 2 (3)"));
    }

    @Test
    void configSplitPaneOpensTheChosenTableAndItsLayout() {
        ConfigSplitPane pane = new ConfigSplitPane();
        @SuppressWarnings("unchecked")
        JList<String> list = find(pane.getLeftComponent(), JList.class).get(0);
        list.setSelectedIndex(0);
        JTabbedPane tabs = (JTabbedPane) pane.getRightComponent();
        assertEquals(1, tabs.getTabCount());
        assertEquals(3, find(tabs.getComponentAt(0), JTable.class).get(0).getRowCount());
        // Selecting the same table again after clearing must not add a second tab.
        list.clearSelection();
        list.setSelectedIndex(0);
        assertEquals(1, tabs.getTabCount());

        ConfigSplitPane layout = new ConfigSplitPane();
        @SuppressWarnings("unchecked")
        JList<String> layouts = find(layout.getLeftComponent(), JList.class).get(0);
        // Entry 3 in the list is expected to open a pattern layout panel, not a table.
        layouts.setSelectedIndex(3);
        assertTrue(((JTabbedPane) layout.getRightComponent()).getComponentAt(0) instanceof PatternTabPanel);
    }

    @Test
    void tableWindowShowsTheTablesAndTheirJoins() {
        JTabbedPane tabs = find(new TableWindow(), JTabbedPane.class).get(0);
        assertEquals(4, tabs.getTabCount());
        assertEquals(3, find(tabs.getComponentAt(0), JTable.class).get(0).getRowCount());
        assertEquals(4, find(tabs.getComponentAt(1), JTable.class).get(0).getRowCount());
    }

    @Test
    void mapWindowMarksTheShotNearestToAClick() {
        MapWindow window = new MapWindow();
        // The view is sized and painted first, so its transform is set before data points are
        // turned into pixels.
        window.mapView.setSize(420, 240);
        window.mapView.paint(new java.awt.image.BufferedImage(420, 240, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics());
        ViewTransform transform = window.mapView.transform;
        int px = (int) (190 * transform.getScaleX() + transform.getOffsetX());
        int py = (int) (40 * transform.getScaleY() + transform.getOffsetY());
        // (190, 40) is 10 away in X and Y from shot 105 at (200, 50), but 90 and 40 away from shot
        // 103 at (100, 0). The nearest shot is therefore index 2.
        assertEquals(2, window.markNearestShot(px, py));
        assertEquals(200, window.pointMarker.xPlus);
        assertEquals(50, window.pointMarker.yPlus);
    }

    @Test
    void plotWindowPlotsAColumnAgainstTheStationId() {
        PlotWindow window = new PlotWindow();
        PlotData data = window.entry.entries.get(0);
        // The third shot plots its ID 105 against its X of 200, which is also the largest value.
        assertEquals(105, data.x[2]);
        assertEquals(200, data.y[2]);
        assertEquals(200, window.entry.maximum);
    }

    @Test
    void graphWindowCrossPlotsXAgainstY() {
        GraphWindow window = new GraphWindow();
        assertEquals(50, window.data.range.maxY);
        // Index 1 switches the cross-plot from the shots to the receivers, so there are 4 points.
        window.tableBox.setSelectedIndex(1);
        assertEquals(4, window.data.x.length);
    }

    @Test
    void comparisonSplitPaneBinsTheColumnOfBothTables() {
        ComparisonSplitPane pane = new ComparisonSplitPane();
        pane.controls.comboList.setPreferredSelected("Y");
        pane.compare("Y");
        // The left side bins the 3 shots and the right side bins the 4 receivers. All four
        // receiver Y values are 10, so the bin found for 10 carries the full weight of 4.
        assertEquals(3, pane.controls.leftSide.total());
        assertEquals(4, pane.controls.rightSide.total());
        assertEquals(4, pane.controls.rightSide.weightAt(pane.controls.rightSide.indexOf(10, 50.0 / 40 * (1 + 1e-9))));
    }

    @Test
    void columnWindowDefinesEachColumnOfTheStationTables() {
        ColumnWindow window = new ColumnWindow();
        // Six definitions come from three columns in each of the two station tables. Index 3 is
        // then the receiver ID, marked unique, and index 5 is the receiver Y, which is not unique.
        assertEquals(6, window.definitions.size());
        ColumnDefinition y = window.definitions.get(5);
        assertEquals("Y", y.name);
        assertFalse(y.unique);
        assertTrue(window.definitions.get(3).unique);
    }

    @Test
    void histogramWindowCountsTheChosenColumn() {
        HistogramWindow window = new HistogramWindow();
        int total = 0;
        for (int count : window.data.counts) {
            total += count;
        }
        // The bins hold all 3 shot X values. The largest, 200, falls in the last bin, not past the
        // end.
        assertEquals(3, total);
        assertEquals(200, window.data.max);
        assertEquals(1, window.data.counts[window.data.counts.length - 1]);
    }

    @Test
    void summaryGroupsRunsOfIdsWithOneStep() {
        Table_Memory table = new Table_Memory();
        table.column_append("ID", DataType.Int);
        // 1, 2, 3 form a step-1 run ending at index 2, and 10, 20, 30 a step-10 run of three. 31
        // follows at index 6, and the repeated 31 at index 7 starts its own group.
        for (int id : new int[] { 1, 2, 3, 10, 20, 30, 31, 31 }) {
            table.putInt(table.row_increment(), 0, id);
        }
        ArrayList<ValueGroup> groups = new SummaryTab(null, "", TabContent.Geometry).groups(table);
        assertEquals(4, groups.size());
        assertEquals(1, groups.get(0).step);
        assertEquals(2, groups.get(0).endIndex);
        assertEquals(10, groups.get(1).step);
        assertEquals(3, groups.get(1).values.size());
        assertEquals(6, groups.get(2).startIndex);
        assertEquals(7, groups.get(3).startIndex);
    }

    @Test
    void conflictsAreRepeatedIdsWithOtherValues() {
        Table_Abstract shots = context.shotTable();
        // Shot 103 is repeated with Y 7 instead of 0, which is a conflict. Shot 105 is repeated
        // with identical values, which is not. Only one conflict is therefore expected, keyed by
        // ID 103 and the new row.
        int row = shots.row_increment();
        shots.putInt(row, 0, 103);
        shots.putDouble(row, 1, 100);
        shots.putDouble(row, 2, 7);
        int same = shots.row_increment();
        shots.putInt(same, 0, 105);
        shots.putDouble(same, 1, 200);
        shots.putDouble(same, 2, 50);
        try {
            HashMap_Integers<com.SoldeBex.Geometry.TableParserConflict> conflicts = context.getPrimaryConflicts();
            assertEquals(1, conflicts.size());
            com.SoldeBex.Geometry.TableParserConflict conflict = conflicts.get(103, row);
            assertEquals(1, conflict.Columns.size());
            assertEquals("Y", conflict.Columns.get(0).Name);
            assertEquals(0, conflict.Columns.get(0).InitialValue);
        } finally {
            // The later row is deleted first, so the earlier row's index still points at the right
            // row.
            shots.row_delete(same);
            shots.row_delete(row);
        }
    }

    @Test
    void histogramPutsTheLargestValueInTheLastBin() {
        Table_Memory table = new Table_Memory();
        table.column_append("V", DataType.Double);
        // Ten bins over 0 to 10, each 1 wide: 0 and 0.5 go to bin 0, 1 to bin 1, and both 9.9 and
        // 10 to bin 9. The top value stays in the last bin.
        for (double v : new double[] { 0, 0.5, 1, 9.9, 10 }) {
            table.putDouble(table.row_increment(), 0, v);
        }
        HistogramData data = new HistogramData(null);
        data.fill(table, 0, 10);
        assertEquals(2, data.counts[0]);
        assertEquals(1, data.counts[1]);
        assertEquals(2, data.counts[9]);
        assertEquals(2, data.maxCount);
    }

    @Test
    void tickStepsAreOneTwoOrFiveTimesAPowerOfTen() {
        // Each step is the range over the tick count rounded up to 1, 2 or 5 times a power of ten.
        // 150 / 10 = 15 rounds to 20, and 0.33 / 10 = 0.033 rounds to 0.05.
        assertEquals(1, MathUtils.tickStep(10, 10), 1e-12);
        assertEquals(20, MathUtils.tickStep(150, 10), 1e-12);
        assertEquals(0.05, MathUtils.tickStep(0.33, 10), 1e-12);
    }

    @Test
    void chartSeriesIgnoresValuesOutsideItsBins() {
        ChartSeries series = new ChartSeries(0, 1, 3);
        series.setPoint(0.5, 1, 2);
        series.setPoint(2.9, 1, 1);
        // 3.0 and -0.1 fall outside the bins and are dropped, so only the weights 2 and 1 make up
        // the total of 3.
        series.setPoint(3.0, 1, 5);
        series.setPoint(-0.1, 1, 5);
        assertEquals(3, series.total());
        assertEquals(2.5, series.valueAt(2));
        // The clone keeps its total of 3 after the original is reset, so the two must not share
        // their bins.
        ChartSeries copy = series.clone();
        series.reset();
        assertEquals(0, series.total());
        assertEquals(3, copy.total());
    }

    @Test
    void tableJoinerPairsRowsThatRepeatAKey() {
        Table_Memory table = new Table_Memory();
        table.column_append("", DataType.Int);
        // Key 7 appears at rows 0, 2 and 3, and joining the table with itself on 7 is expected to
        // give two paired rows.
        for (int key : new int[] { 7, 8, 7, 7 }) {
            table.putInt(table.row_increment(), 0, key);
        }
        HashMap_Integers<String> names = new HashMap_Integers<String>();
        names.put("7", 7);
        TableJoiner joiner = new TableJoiner(table, table, names);
        assertTrue(joiner.isReady());
        assertEquals(2, joiner.getResult().row_count());
        assertEquals(7, joiner.getResult().getInt(1, 0));
    }

    @Test
    void tableJoinerStopsWithoutTheKeyColumn() {
        // With an empty name map there is no key column, so the joiner is not ready and its result
        // has no rows.
        TableJoiner joiner = new TableJoiner(context.shotTable(), context.shotTable(), new HashMap_Integers<String>());
        assertFalse(joiner.isReady());
        assertEquals(0, joiner.getResult().row_count());
    }

    @Test
    void shotJoinPairsRepeatsAndGroupsTheSecondTable() {
        Table_Memory first = new Table_Memory();
        first.column_append("", DataType.Int);
        // Key 5 repeats in both tables, while 6 occurs only in the first and 9 only in the second.
        // The joined table gets one row.
        for (int key : new int[] { 5, 6, 5 }) {
            first.putInt(first.row_increment(), 0, key);
        }
        Table_Memory second = new Table_Memory();
        second.column_append("", DataType.Int);
        for (int key : new int[] { 5, 9, 5 }) {
            second.putInt(second.row_increment(), 0, key);
        }
        HashMap_Integers<String> names = new HashMap_Integers<String>();
        names.put("5", 5);
        ShotJoin join = new ShotJoin(first, second, names);
        assertTrue(join.isReady());
        assertEquals(1, join.getJoinedTable().row_count());
        assertEquals(2, join.getGroupsById().size());
        // Groups are keyed by the second table's IDs. ID 5 holds that table's rows 0 and 2, and ID
        // 9 matches nothing.
        ShotGroup five = join.getGroupsById().get(5);
        assertEquals(2, five.rowIndices.size());
        assertEquals(0, five.matchedRowIndex);
        assertTrue(join.getGroupsById().get(9).rowIndices.isEmpty());
    }

    @Test
    void gridCellsCacheTheGridCellAtEachCellCentreAndGrowForOutsideCells() {
        // The grid is 4 by 4 unit cells over 0 to 4, and the coarse grid splits it into 2 by 2.
        Grid grid = new Grid(new Envelope(0, 0, 4, 4), 4, 4);
        GridCells coarse = new GridCells(grid, 2, 2);
        // (3.5, 0.5) lies in the coarse cell spanning x 2 to 4 and y 0 to 2. That cell's centre
        // (3, 1) falls on the fine cell in column 3, row 1.
        Cell cell = coarse.cellAt(new Point2(3.5, 0.5));
        assertEquals(3, cell.column);
        assertEquals(1, cell.row);

        // Covering only 0 to 2, each coarse cell is 1 wide. The one holding (1.5, 1.5) has its
        // centre at (1.5, 1.5), in fine column 1.
        GridCells part = new GridCells(grid, 2, 2, new Envelope(0, 0, 2, 2));
        assertEquals(1, part.cellAt(new Point2(1.5, 1.5)).column);
        ArrayList<Cell> outside = new ArrayList<Cell>();
        outside.add(grid.findCell(new Point2(3.5, 3.5)));
        // The cell at (3.5, 3.5) lies outside the 0 to 2 extent, so adding it grows the extent
        // until (3.9, 3.9) finds row 3.
        part.addCells(outside.iterator());
        assertEquals(3, part.cellAt(new Point2(3.9, 3.9)).row);
        // the same cell again now lies inside the extent and touches its far edges
        part.addCells(outside.iterator());
        assertEquals(3, part.cellAt(new Point2(3.9, 3.9)).column);
    }
}
