/*
 * Drives the tool menus against one project built once for the whole class. The project has two
 * shots, four receivers and six traces in a fresh home, and its desktop and component manager are
 * registered in the shared application data. Most tests click a menu item through `open`, which
 * expects exactly one new frame and returns its content. Tests that queue background work call
 * `drainTaskRunner` before checking results. Static flags that a test flips are reset in `finally`
 * blocks, so they do not leak into other tests in the same class.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ToolsMenusTest {
    /**
     * The temporary home folder, kept so tests can read files written there, such as
     * `settings.xml`.
     */
    static Path home;
    static ProjectState project;
    static JDesktopPane desktop = new JDesktopPane();
    /**
     * One manager for the whole class, so frames opened by earlier tests stay open. `open`
     * therefore counts frames relative to the count before the click.
     */
    static ComponentManager manager = new ComponentManager(desktop, new WindowMenu(desktop));

    /** A project with two shots, four receivers and six traces (three per shot). */
    @BeforeAll
    static void project() throws Exception {
        home = Files.createTempDirectory("home");
        // The home is set before `AppContext.getInstance`, so the context is built on this folder.
        System.setProperty("brasalin.home", home.toString());
        SharedApplicationData.singleton().setComponentManager(manager);
        AppContext context = AppContext.getInstance();
        // The project folder must exist before `openProject` can open it.
        new File(context.projectsDirectory() + "tools").mkdirs();
        assertTrue(context.openProject("tools"));
        stations(context.getProject().shotTable, 101, 2);
        stations(context.getProject().receiverTable, 1, 4);
        context.getProject().save();
        Table_Memory traces = new Table_Memory();
        traces.column_append(Ensemble.ShotTable, DataType.Int);
        traces.column_append(Ensemble.ReceiverTable, DataType.Int);
        traces.column_append("Offset", DataType.Float);
        // Traces 0–2 belong to shot 101 and 3–5 to shot 102. Receivers cycle 1,2,3,4,1,2, and
        // offsets run 50 to 300 in steps of 50.
        for (int t = 0; t < 6; t++) {
            int row = traces.row_increment();
            traces.putInt(row, 0, 101 + t / 3);
            traces.putInt(row, 1, 1 + t % 4);
            traces.putFloat(row, 2, 50.0f * (t + 1));
        }
        TraceTable table = new TraceTable(context.getProject().dataPath, "Traces", traces, 8);
        table.appendTable(traces);
        table.finishedAppending(null);
        // Reopened so that the trace table just written into the data folder is loaded.
        assertTrue(context.openProject("tools"));
        project = context.getProject();
    }

    static void stations(Table_Abstract table, int firstId, int count) {
        table.column_append("ID", DataType.Int);
        table.column_append("X", DataType.Double);
        table.column_append("Y", DataType.Double);
        table.column_append("Elev", DataType.Double);
        for (int i = 0; i < count; i++) {
            int row = table.row_increment();
            table.putInt(row, 0, firstId + i);
            // X = 100·i, Y = 50·i and Elev = 10 + i. For example, the fourth receiver (i=3) sits
            // at (300, 150) with elevation 13.
            table.putDouble(row, 1, 100.0 * i);
            table.putDouble(row, 2, 50.0 * i);
            table.putDouble(row, 3, 10.0 + i);
        }
    }

    /** Clicks the item and returns what the component manager shows for it. */
    static JComponent open(JMenuItem item) {
        int before = manager.frames.size();
        item.doClick();
        // The click must add exactly one frame, and the new frame's content is the one at the old
        // count's position.
        assertEquals(before + 1, manager.frames.size());
        return manager.frames.get(before).getContent();
    }

    static JTable table(JComponent window) {
        // The window's last child is taken to be the scroll pane that wraps the table.
        return (JTable) ((JScrollPane) window.getComponent(window.getComponentCount() - 1)).getViewport().getView();
    }

    static void drainTaskRunner() throws Exception {
        // An empty task is queued and waited on, so any task queued earlier has finished by the
        // time `get` returns, as long as tasks run in order.
        AppContext.getInstance().runTask(new AbstractWorkerTask() {
            public boolean run(IProgressMonitor monitor) {
                return true;
            }
        }).get();
    }

    @Test
    void enableItemStoresTheFlagInTheSettingsFileAndActivatesTheController() throws Exception {
        ToolMenu menu = new ToolMenu(new JMenuBar());
        // Cleared first, so the check below shows the click is what set the flag.
        AppController.activated = false;
        menu.enableItem.doClick();
        assertTrue(AppController.activated);
        assertTrue(new String(Files.readAllBytes(home.resolve("settings.xml"))).contains("value=\"true\""));
    }

    @Test
    void runItemRegistersALogSumTaskInTheWorkspaceAndRunsIt() throws Exception {
        ToolMenu menu = new ToolMenu(new JMenuBar());
        int before = WorkspaceManager.getInstance().getTaskNames().size();
        // `FileStore.stopped` is set only around the click and the drain, and restored in
        // `finally`, so later tests see it unset even if the run throws.
        FileStore.stopped = true;
        try {
            menu.runItem.doClick();
            drainTaskRunner();
        } finally {
            FileStore.stopped = false;
        }
        // The run item registers exactly one new task name in the workspace.
        assertEquals(before + 1, WorkspaceManager.getInstance().getTaskNames().size());
        assertTrue(AppController.activated);
    }

    @Test
    void historyItemShowsTheProjectHistory() {
        project.getHistory().addWithTime("six traces loaded");
        ScriptWindow window = (ScriptWindow) open(new ToolsMenu(new JMenuBar()).historyItem);
        assertTrue(window.textArea.getText().contains("six traces loaded"));
    }

    @Test
    void traceItemShowsTheTraceTable() {
        TraceWindow window = (TraceWindow) open(new ToolsMenu(new JMenuBar()).traceItem);
        assertEquals(6, window.table.getRowCount());
        assertEquals("Offset", window.table.getColumnName(2));
        // Row 5 is the last trace, which belongs to shot 102.
        assertEquals("102", window.table.getValueAt(5, 0).toString());
    }

    @Test
    void traceWindowPutsTheChosenCsvIntoTheProjectBeforeItRunsTheLoader() throws Exception {
        Path csv = Files.createTempFile("traces", ".csv");
        Files.write(csv, "Shot_i,Offset_f\n101,25\n".getBytes());
        // The chosen CSV must be copied into the project folder; draining the runner lets the
        // loader task finish before the check.
        new TraceWindow().loadCsv(csv.toString());
        drainTaskRunner();
        assertTrue(new File(AppContext.getInstance().projectPath(), csv.getFileName().toString()).isFile());
    }

    @Test
    void scanItemShowsTheRangeOfEachTraceColumn() {
        JTable table = table(open(new ToolsMenu(new JMenuBar()).scanItem));
        // One row per trace column. Row 2 is Offset, with minimum 50 and maximum 300 in columns 2
        // and 3.
        assertEquals(3, table.getRowCount());
        assertEquals("Offset", table.getValueAt(2, 0));
        assertEquals(50.0f, table.getValueAt(2, 2));
        assertEquals(300.0f, table.getValueAt(2, 3));
    }

    @Test
    void exportReportAndConfigItemsOpenTheirWindows() {
        ToolsMenu menu = new ToolsMenu(new JMenuBar());
        assertTrue(open(menu.exportItem) instanceof ExportWindow);
        assertTrue(open(menu.reportItem) instanceof ReportWindow);
        assertTrue(open(menu.configItem) instanceof SettingsWindow);
    }

    @Test
    void saveItemWithoutAChosenFileWritesNothing() {
        // With no file chosen, the save item leaves the project folder's entry count unchanged.
        String[] before = new File(project.path).list();
        new ToolsMenu(new JMenuBar()).saveItem.doClick();
        assertEquals(before.length, new File(project.path).list().length);
    }

    @Test
    void seismicWriterWritesEveryTraceOfTheShotGathers() throws Exception {
        File file = File.createTempFile("shots", ".sgy");
        Ensemble ensemble = new Ensemble();
        AppContext.getInstance().ensemble_Shot(ensemble, 101, true);
        // The writer takes its sample count from the first trace of shot 101.
        SeismicWriter writer = new SeismicWriter(file.getPath(), ensemble.trace(0).data().length());
        writer.open("", "", 2);
        for (int shot = 101; shot <= 102; shot++) {
            AppContext.getInstance().ensemble_Shot(ensemble, shot, true);
            writer.writeEnsemble(ensemble, shot, -9999, -9999);
        }
        writer.close();

        // A 3600-byte file header plus six 240-byte trace headers, with no sample bytes. The
        // traces of these shot gathers therefore have zero samples.
        assertEquals(3600 + 6 * 240, file.length());
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.skipBytes(3600);
            for (int t = 0; t < 6; t++) {
                byte[] header = new byte[240];
                in.readFully(header);
                java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(header);
                // In each header, the integer at byte 0 is the running trace number 1–6, at byte 8
                // the shot (101 or 102), and at byte 12 the trace's number within its shot (1–3).
                // Byte 188 holds −9999, as passed to `writeEnsemble`.
                assertEquals(t + 1, buffer.getInt(0));
                assertEquals(101 + t / 3, buffer.getInt(8));
                assertEquals(t % 3 + 1, buffer.getInt(12));
                assertEquals(-9999, buffer.getInt(188));
            }
        }
    }

    @Test
    void seismicWriterKeepsTheSampleCountItWasMadeWith() throws Exception {
        File file = File.createTempFile("samples", ".sgy");
        Ensemble ensemble = new Ensemble();
        ensemble.addTrace().data().insertArray(new float[] { 1, 2 }, 2);
        ensemble.addTrace().data().insertArray(new float[] { 1, 2, 3, 4, 5 }, 5);
        // The writer is made for 3 samples, while the traces hold 2 and 5 samples.
        SeismicWriter writer = new SeismicWriter(file.getPath(), 3);
        writer.open("", "", 1);
        writer.writeEnsemble(ensemble, 7, 1, 2);
        writer.close();

        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
        // Each trace takes 240 header bytes plus 3 four-byte samples, whatever its own length.
        assertEquals(3600 + 2 * (240 + 12), buffer.capacity());
        assertEquals(3, buffer.getShort(3220));
        assertEquals(1000, buffer.getShort(3216));
        // The third sample of the 2-sample trace is written as 0, and the 5-sample trace is cut
        // after its third value, 3.
        assertEquals(0.0f, buffer.getFloat(3600 + 240 + 8));
        assertEquals(3.0f, buffer.getFloat(3600 + 252 + 240 + 8));
    }

    @Test
    void primaryAndSecondaryItemsShowShotAndReceiverStations() {
        ToolsMenu2 menu = new ToolsMenu2(new JMenuBar());
        // The primary item shows shot stations (two rows) and the secondary item shows receiver
        // stations (four rows).
        PrimaryComponent shots = (PrimaryComponent) open(menu.primaryStationsItem);
        SecondaryComponent receivers = (SecondaryComponent) open(menu.secondaryStationsItem);
        assertFalse(shots instanceof SecondaryComponent);
        assertEquals(2, shots.table.getRowCount());
        assertEquals("102", shots.table.getValueAt(1, 0).toString());
        assertEquals(4, receivers.table.getRowCount());
    }

    @Test
    void withTheSkipFlagTheFirstItemShowsTheSecondaryStations() {
        ToolsMenu2 menu = new ToolsMenu2(new JMenuBar());
        PrimaryComponent.skipFlag = true;
        try {
            // With `skipFlag` set, the primary item opens the secondary component instead; the
            // flag is cleared in `finally`.
            assertTrue(open(menu.primaryStationsItem) instanceof SecondaryComponent);
        } finally {
            PrimaryComponent.skipFlag = false;
        }
    }

    @Test
    void gridHoldsTheStationValuesAtTheirNodes() {
        // A grid with 25 m nodes holding station elevations.
        VelocityGrid grid = DataUtils.createGrid(25.0, 25.0, "Elev", false);
        // At (300, 150) sits the fourth receiver, elevation 13; at the origin the first stations
        // have elevation 10.
        assertEquals(13.0f, grid.valueAt(300.0, 150.0), 1e-4);
        assertEquals(10.0f, grid.valueAt(0.0, 0.0), 1e-4);
    }
}
