/*
 * Drives the main menu by passing action events straight to MainMenuBar.actionPerformed. A
 * temporary home folder is set through the brasalin.home property before the shared context and
 * menu are built. Most tests first call project(), which makes and opens a project under its own
 * name, fills the shot and receiver tables with the same two stations and saves them. Saved files
 * are then read back from disk. Other tests call the panels and helpers the menu opens directly:
 * data entry, report, log, export, preferences and the table preparer.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.Pecos;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import javax.swing.JMenuItem;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The main menu's jobs on a project of two shots and two receivers, run headless through the menu or the class it runs. */
class MainMenuBarTest {
    /**
     * Built once in start() and shared by every test, so each test works on whatever project is
     * open in this one context.
     */
    static AppContext context;
    static MainMenuBar menu;
    static String home;

    @BeforeAll
    static void start() throws Exception {
        // The home property is set before the context and menu are created. The save-all test
        // later reads its copied file from this folder.
        home = Files.createTempDirectory("home").toString();
        System.setProperty("brasalin.home", home);
        context = AppContext.getInstance();
        menu = new MainMenuBar(new JMenuBar());
    }

    /** Makes and opens a project whose stations have ID, X, Y and a two-layer model (Elev_0, Vel_0, Elev_1, Vel_1). */
    static void project(String name) throws Exception {
        TestProjects.create(name);
        // Values are written by column index below, so this order lines each row up as ID, X, Y,
        // then the elevation and velocity of layers 0 and 1.
        String[] columns = { "ID", "X", "Y", Pecos.getColNameElev(0), Pecos.getColNameVel(0), Pecos.getColNameElev(1), Pecos.getColNameVel(1) };
        // Station 1 sits at (0, 0) with a top layer of elevation 100 and velocity 500 over a layer
        // of 90 and 2000. Station 2 sits at (100, 0).
        double[][] rows = { { 1, 0, 0, 100, 500, 90, 2000 }, { 2, 100, 0, 110, 600, 95, 2200 } };
        // Both station tables get identical columns and rows, so each one ends with exactly 2
        // rows.
        for (Table_Abstract table : new Table_Abstract[] { context.shotTable(), context.receiverTable() }) {
            for (String column : columns) {
                table.column_append(column, DataType.Double);
            }
            for (double[] values : rows) {
                int row = table.row_increment();
                for (int col = 0; col < values.length; col++) {
                    table.putDouble(row, col, values[col]);
                }
            }
        }
        // Saving puts the tables on disk, and the close and data entry tests read them back from
        // there.
        context.getProject().save();
    }

    /**
     * Builds an ACTION_PERFORMED event whose source is the item, as a click would, without showing
     * any window. The action command is empty, so only the source tells the menu which item was
     * used.
     */
    static void click(JMenuItem item) {
        menu.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));
    }

    static String today() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1. The parts are joined without padding, so
        // month 3 and day 5 add "35" to the year, not "0305".
        return "" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) + 1) + now.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    void backupMakesTheDatedFolderInTheProjectAndTheNextNumberWhenItExists() throws Exception {
        project("backup");
        // The first backup is expected in a folder named today's date plus 1. A second backup on
        // the same day needs the suffix 2.
        click(menu.backupItem);
        assertTrue(new File(context.projectPath(), today() + "1").isDirectory());
        click(menu.backupItem);
        assertTrue(new File(context.projectPath(), today() + "2").isDirectory());
    }

    @Test
    void saveAllCopiesTheProjectIntoTheHomeFolder() throws Exception {
        project("saveAll");
        // This file is not one of the project tables, so finding it in the home folder shows the
        // whole project folder was copied.
        Files.write(new File(context.projectPath(), "notes.txt").toPath(), "kept".getBytes());
        click(menu.copyProjectItem);
        assertEquals("kept", new String(Files.readAllBytes(new File(home, "notes.txt").toPath())));
    }

    @Test
    void feetCheckBoxIsKeptInTheUserSettingsForTheNextStart() throws Exception {
        // The state is set before the click, as toggling the check box would do. A new MainMenuBar
        // then reads the setting back, so it must have been stored outside this menu instance.
        menu.unitsFeetItem.setState(true);
        click(menu.unitsFeetItem);
        assertTrue(new MainMenuBar(new JMenuBar()).unitsFeetItem.getState());
        menu.unitsFeetItem.setState(false);
        click(menu.unitsFeetItem);
        assertFalse(new MainMenuBar(new JMenuBar()).unitsFeetItem.getState());
    }

    @Test
    void resetDataItemForgetsThePreparedGrid() {
        DataUtils.prepareGrid(new Grid3D_Conversion());
        click(menu.resetDataItem);
        assertNull(DataUtils.grid);
    }

    @Test
    void newProjectSavesAndClosesTheOpenProject() throws Exception {
        project("closing");
        // The path is kept before closing, because the project is gone from the context
        // afterwards.
        String path = context.getProject().path;
        // This adds one row to the two written by project(). A saved count of 3 therefore proves
        // that closing saved the unsaved change.
        context.shotTable().row_increment();
        click(menu.closeProjectItem);
        assertFalse(context.hasProject());
        Table_Memory saved = new Table_Memory();
        saved.readBinary(new File(path, shotTableFile()).getPath());
        assertEquals(3, saved.row_count());
    }

    static String shotTableFile() {
        // The saved shot table file is named after the ensemble's shot table name with a .tbl
        // suffix.
        return com.SoldeBex.Ensemble.Ensemble.ShotTable + ".tbl";
    }

    @Test
    void exitWithoutConfirmationLeavesTheProjectOpen() throws Exception {
        project("notExited");
        // The exit item is clicked with no confirmation given, and the project is expected to stay
        // open.
        click(menu.exitItem);
        assertTrue(context.hasProject());
    }

    @Test
    void dataEntryComputesTheNamedProfileColumnIntoBothStationTablesAndSavesThem() throws Exception {
        project("profile");
        ContentPanel panel = new ContentPanel(true, null, false);
        ((CodeEntryWidget) panel.pages[0]).textField.setText("Statics1");
        // finish returns true once the name is accepted. The new column must then exist in both
        // station tables and in the shot table saved on disk.
        assertTrue(panel.finish());
        for (Table_Abstract table : new Table_Abstract[] { context.shotTable(), context.receiverTable() }) {
            assertTrue(table.column_exists("Statics1"));
        }
        Table_Memory saved = new Table_Memory();
        saved.readBinary(new File(context.getProject().path, shotTableFile()).getPath());
        assertTrue(saved.column_exists("Statics1"));
    }

    @Test
    void dataEntryRefusesANameShorterThanThreeCharacters() throws Exception {
        project("shortName");
        ContentPanel panel = new ContentPanel(false, null, false);
        ((CodeEntryWidget) panel.pages[0]).textField.setText("ab");
        // "ab" has two characters, below the minimum of three, so finish returns false and no
        // column named "ab" is added.
        assertFalse(panel.finish());
        assertFalse(context.shotTable().column_exists("ab"));
    }

    @Test
    void dataEntryTableTakesNumbersAndRefusesOtherTextInNumberColumns() throws Exception {
        project("entry");
        DataEntryDialog.EditableModel model = new DataEntryDialog.EditableModel(context.shotTable());
        // Column 1 is X. "250.5" is parsed into row 0, while "east" is refused, so row 1 keeps the
        // X of 100 written by project().
        model.setValueAt("250.5", 0, 1);
        model.setValueAt("east", 1, 1);
        assertEquals(250.5, context.shotTable().getDouble(0, 1));
        assertEquals(100.0, context.shotTable().getDouble(1, 1));
    }

    @Test
    void reportListsTheProjectAndTheRowsOfItsTables() throws Exception {
        project("report");
        String report = ReportDialog.report(context);
        assertTrue(report.contains("Project: report"));
        // Each table appears in the report as its name followed by its row count, which is 2 for
        // both station tables here.
        assertTrue(report.contains(context.shotTable().name() + ": 2 rows"));
        assertTrue(report.contains("Units: meters"));
    }

    @Test
    void logViewerShowsTheProjectHistoryWithItsUnwrittenLines() throws Exception {
        project("history");
        // The entry is only added to the project history, not saved, yet readLog is expected to
        // contain it.
        context.getProject().getHistory().add("first step");
        assertTrue(LogViewer.readLog(context).contains("first step"));
    }

    @Test
    void exportWritesTheTableAsCommaSeparatedText() throws Exception {
        project("export");
        String folder = Files.createTempDirectory("export").toString();
        ExportDialog.export(context.receiverTable(), folder);
        java.util.List<String> lines = Files.readAllLines(new File(folder, context.receiverTable().name() + ".csv").toPath());
        // Three lines: one header line plus one line for each of the two stations.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0).startsWith("ID,X,Y"));
    }

    @Test
    void closingTheProjectBringsTheViewsUpToDate() throws Exception {
        project("closed");
        boolean[] refreshedClosed = { false };
        // refresh records whether the project is already gone when it runs. A true flag therefore
        // shows that shutdown clears the project before it refreshes the views.
        AppContext closing = new AppContext() {
            @Override
            public void refresh() {
                refreshedClosed[0] = !hasProject();
            }
        };
        // The shared context's open project is placed straight into the field, so this context
        // shuts down a real project.
        closing.project = context.getProject();
        closing.shutdown();
        assertTrue(refreshedClosed[0]);
    }

    @Test
    void preferencesKeepTheFontSizeAndApplyItOnlyWhenTurnedOn() {
        ParameterTree settings = new ParameterTree();
        WidgetPanel panel = new WidgetPanel(settings);
        panel.fontSizeRow.textField.setText("16");
        panel.store(settings);
        JPanel window = new JPanel();
        window.setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
        // The size 16 is stored with its check box off, so applying it must leave the window's
        // font at 12.
        PreferencesDialog.applyFontSize(window, settings);
        assertEquals(12, window.getFont().getSize());
        panel.fontSizeRow.checkBox.setSelected(true);
        panel.store(settings);
        PreferencesDialog.applyFontSize(window, settings);
        assertEquals(16, window.getFont().getSize());
        // "abc" is not a number, so storing it keeps the earlier 16, and the default of 12 is not
        // used.
        panel.fontSizeRow.textField.setText("abc");
        panel.store(settings);
        assertEquals(16, settings.int_get(WidgetPanel.FONT_SIZE, 12));
    }

    @Test
    void tablePreparerKeepsTheFirstRowOfEachKey() {
        Table_Memory table = new Table_Memory();
        table.column_append("ID", DataType.Int);
        table.column_append("V", DataType.Double);
        // Keys 1, 2, 1 with values 10, 20, 30. Keeping the first row of each key leaves 2 rows,
        // and the row for key 1 still holds 10.
        for (double[] values : new double[][] { { 1, 10 }, { 2, 20 }, { 1, 30 } }) {
            int row = table.row_increment();
            table.putDouble(row, 0, values[0]);
            table.putDouble(row, 1, values[1]);
        }
        TablePreparer.prepare(table);
        assertEquals(2, table.row_count());
        assertEquals(10.0, table.getDouble(0, 1));
    }
}
