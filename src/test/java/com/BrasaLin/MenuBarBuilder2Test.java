/*
 * Tests that click the items of one MenuBarBuilder2 through its actionPerformed and inspect what
 * each click opens on a shared desktop. home builds the context, desktop, component manager and
 * menu once for the whole class. closeAll empties the desktop and clears StationValueTool.active
 * before each test, so click can take the first internal frame as the one its item opened. table
 * and rowOf then dig the JTable model out of that content and find rows by their first one or two
 * cells, which the tests compare against computed values.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The items of MenuBarBuilder2 on a one-layer project whose picks fit its solution exactly. */
class MenuBarBuilder2Test {
    /**
     * Set once in home and shared by every test, so project state left by one test is visible to
     * the next unless the test builds its own project.
     */
    static AppContext context;
    static JDesktopPane desktop;
    static ComponentManager manager;
    static MenuBarBuilder2 menu;

    @BeforeAll
    static void home() throws Exception {
        context = TestProjects.home();
        desktop = new JDesktopPane();
        // The manager is given the same desktop that click reads frames from, plus a WindowMenu on
        // that desktop, and is registered next as the application's component manager.
        manager = new ComponentManager(desktop, new WindowMenu(desktop));
        SharedApplicationData.singleton().setComponentManager(manager);
        menu = new MenuBarBuilder2(new JMenuBar());
    }

    @BeforeEach
    void closeAll() {
        // Without this close, frames from an earlier test would stay on the desktop and click
        // could return their content instead of the new frame's.
        manager.closeAllComponents();
        // withTheGlobalFlagOnlyTheWorkflowItemOpensAView sets this static flag to true, so it is
        // cleared here before each test rather than left to leak into the others.
        StationValueTool.active = false;
    }

    /** Clicks the item and returns the component of the one frame it opened, or null for none. */
    static JComponent click(Object item) {
        // The item is passed as the event source, with id 0 and an empty command, which is all
        // actionPerformed gets to tell the items apart.
        menu.actionPerformed(new ActionEvent(item, 0, ""));
        JInternalFrame[] frames = desktop.getAllFrames();
        // Taking index 0 assumes the desktop holds at most the one frame this click opened;
        // closeAll guarantees that at the start of each test.
        return frames.length == 0 ? null : ((ContentFrame) frames[0]).getContent();
    }

    static TableModel table(JComponent component) {
        // Only direct children are searched, and the first JScrollPane found wins; content whose
        // table sits deeper, or that has none, gives null.
        for (java.awt.Component child : ((java.awt.Container) component).getComponents()) {
            if (child instanceof javax.swing.JScrollPane) {
                return ((JTable) ((javax.swing.JScrollPane) child).getViewport().getView()).getModel();
            }
        }
        return null;
    }

    static int rowOf(TableModel model, Object first, Object second) {
        for (int row = 0; row < model.getRowCount(); row++) {
            // A null second matches on column 0 alone; equals compares boxed values, so an Integer
            // 4 does not match a Long 4, and a null cell in column 0 throws.
            if (model.getValueAt(row, 0).equals(first) && (second == null || model.getValueAt(row, 1).equals(second))) {
                return row;
            }
        }
        return -1;
    }

    @Test
    void connectDialogAnswersAUrlThatCannotConnectAndKeepsAGoodOne() throws Exception {
        ProjectState project = MenuBarBuilderTest.picks("Connect").getProject();
        String old = project.settings.string_get(ProjectState.STORE_URL, "");
        // A failed connection is answered with a message string; success is answered with null, as
        // the next lines check.
        assertTrue(new ConnectDialog().connect(project, "jdbc:nosuch:x").startsWith("Cannot connect to jdbc:nosuch:x: No suitable driver"));
        // The stored URL must still be the old one after the failure, so a bad URL is never kept.
        assertEquals(old, project.settings.string_get(ProjectState.STORE_URL, ""));
        assertNull(new ConnectDialog().connect(project, "jdbc:h2:mem:connect"));
        assertEquals("jdbc:h2:mem:connect", project.settings.string_get(ProjectState.STORE_URL, ""));
    }

    @Test
    void statisticsItemShowsEachStationColumnsCountAndRange() throws Exception {
        ShotMenuTest.project("statistics", 2000, 2000, 0, 0);
        TableModel model = table(click(menu.statisticsItem));
        int row = rowOf(model, "Shot", "X");
        // The value must be an Integer 4 exactly, since assertEquals compares the boxed objects.
        assertEquals(4, model.getValueAt(row, 2));
        assertEquals(0.0, model.getValueAt(row, 3));
        assertEquals(1000.0, model.getValueAt(row, 4));
        // Only this column is compared with a tolerance (1e-9), since 1999/4 = 499.75 is reached
        // by arithmetic that can round.
        assertEquals(1999.0 / 4, (Double) model.getValueAt(row, 5), 1e-9);
    }

    @Test
    void diagnosticsItemShowsTheResidualsOfEachLayer() throws Exception {
        ShotMenuTest.project("diagnostics", 2000, 2000, 3, 0);
        TableModel model = table(click(menu.diagnosticsItem));
        // One row, because the project here has one layer.
        assertEquals(1, model.getRowCount());
        assertEquals(168, model.getValueAt(0, 1));
        assertEquals(3.0, (Double) model.getValueAt(0, 2), 1e-3);
        assertEquals(3.0, (Double) model.getValueAt(0, 3), 1e-3);
    }

    @Test
    void propertiesItemShowsTheOpenProject() throws Exception {
        ShotMenuTest.project("properties", 2000, 2000, 0, 0);
        TableModel model = table(click(menu.propertiesItem));
        assertEquals(context.projectPath(), model.getValueAt(rowOf(model, "Open project", null), 1));
    }

    @Test
    void workflowItemListsTheStoredTasksAndItsButtonStopsARunningOne() throws Exception {
        // A fresh session directory holding a FileStore saved as Working gives the workflow list a
        // row named after that directory.
        String session = WorkspaceManager.getInstance().createSessionDirectory();
        FileStore running = new FileStore();
        running.state = TaskState.Working;
        FileStore.save(session, running);
        TableModel model = table(click(menu.workflowItem));
        int row = rowOf(model, new File(session).getName(), null);
        assertEquals(TaskState.Working.toString(), model.getValueAt(row, 1));

        ButtonCellEditor editor = new ButtonCellEditor(new JCheckBox());
        // Column 9 holds the row's button; building the editor on that cell and then reading its
        // value triggers the button's action.
        editor.getTableCellEditorComponent(new JTable(model), model.getValueAt(row, 9), false, row, 9);
        editor.getCellEditorValue();
        // The action removes the task's FileStore and, as the next line checks, its row from the
        // same model.
        assertNull(WorkspaceManager.getInstance().getFileStore(new File(session).getName()));
        assertEquals(-1, rowOf(model, new File(session).getName(), null));
    }

    @Test
    void viewItemShowsHistogramsAndARowButtonSetsOutliersToTheMedian() throws Exception {
        ShotMenuTest.project("view", 2000, 2000, 0, 0);
        Table_Abstract receivers = context.receiverTable();
        // The velocity column is set to 2000 everywhere, then row 7 alone is set to 3000 so it is
        // the single outlier.
        int velocity = receivers.column_append(Pecos.getColNameVel(1), DataType.Double);
        receivers.column_setToValue(velocity, 2000);
        receivers.putDouble(7, velocity, 3000);
        ChoiceListWidget widget = (ChoiceListWidget) click(menu.viewItem);
        SplitStatsWidget row = widget.rows.get(0);
        row.comboList.setPreferredSelected("Vel");
        widget.refreshRows();
        assertEquals(41, row.model.data.counts[0]);
        // The outlier lands by itself in the top bin, while the first bin holds the 41 other rows.
        assertEquals(1, row.model.data.counts[HistogramGenerator.BINS - 1]);

        row.textField.setText("20");
        widget.actionPerformed(new ActionEvent(row.button, 0, ""));
        // After the row button runs with 20 in the text field, row 7 is back at 2000, the median
        // of a column where every other value is 2000.
        assertEquals(2000, receivers.getDouble(7, velocity), 0);
    }

    @Test
    void optionsItemKeepsItsSettingsForTheNextTimeItOpens() throws Exception {
        ShotMenuTest.project("times", 2000, 2000, 0, 0);
        TraceTimeUpdater updater = (TraceTimeUpdater) click(menu.optionsItem);
        updater.percentageWidget.setText("30");
        updater.update(true);
        assertTrue(new File(updater.recordFile()).isFile());
        // A new updater reads the saved record, and the text shows the percentage as a double,
        // "30" becoming "30.0".
        assertEquals("30.0", new TraceTimeUpdater().percentageWidget.getText());
    }

    @Test
    void expertModeItemTogglesExpertMode() {
        // ExpertMode is static; the second click below restores it so later tests see the value
        // they started with.
        boolean before = SharedApplicationData.ExpertMode;
        click(menu.expertModeItem);
        assertEquals(!before, SharedApplicationData.ExpertMode);
        assertEquals(!before, menu.expertModeItem.getState());
        click(menu.expertModeItem);
        assertEquals(before, SharedApplicationData.ExpertMode);
    }

    @Test
    void subItemRunsTheInitialDelayTimesOfTheFirstLayer() throws Exception {
        ShotMenuTest.project("dispatch", 2000, 2000, 0, 0);
        click(menu.subItem);
        // The item starts background work, so the shot table is only checked once the tasks
        // finish.
        ShotMenuTest.waitForTasks();
        // Worked out: 1/600² − 1/2000² = 2.7778e-6 − 2.5e-7 = 2.5278e-6; its square root 1.5899e-3
        // times 12000 gives about 19.079.
        double expected = 1000 * 12 * Math.sqrt(1 / (600.0 * 600) - 1 / (2000.0 * 2000));
        assertEquals(expected, context.shotTable().getDouble(0, context.shotTable().column_indexOfColumn(Pecos.getColNameDT(1))), 1e-3);
    }

    @Test
    void withTheGlobalFlagOnlyTheWorkflowItemOpensAView() {
        StationValueTool.active = true;
        boolean before = SharedApplicationData.ExpertMode;
        // With the flag set, neither item opens a frame, and the expert-mode click leaves
        // ExpertMode untouched, as checked below.
        assertNull(click(menu.statisticsItem));
        assertNull(click(menu.expertModeItem));
        assertTrue(click(menu.workflowItem) instanceof WorkflowPanel);
        assertEquals(before, SharedApplicationData.ExpertMode);
        assertFalse(desktop.getAllFrames().length > 1);
        // The flag changes what clicks do, not which items exist, so dialogItem is still built.
        assertNotNull(menu.dialogItem);
    }
}
