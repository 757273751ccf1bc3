/*
 * Tests the gather window, the main-window strip, the azimuth dial, label overlap and the geometry
 * module, each on a small project made by MenuBarBuilderTest.picks under its own name. The views
 * are built directly and driven through their fields: selecting table rows, choosing combo items,
 * sending key events and clicking toolbar boxes. The tests then read labels, legend ranges, sizes
 * and visibility. The home is set once before all tests.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EnsembleViewsTest {
    @BeforeAll
    static void home() throws Exception {
        TestProjects.home();
    }

    @Test
    void gatherViewShowsRangesNumbersAndTheStationAtTheCursor() throws Exception {
        AppContext context = MenuBarBuilderTest.picks("Gathers");
        Table_Abstract receivers = context.receiverTable();
        // Every receiver gets Vel_0 600, so the status line has a velocity to show for the
        // selected row.
        receivers.column_setToValue(receivers.column_append("Vel_0", DataType.Double), 600.0);
        ShotGatherWindow window = new ShotGatherWindow();
        AnnotatedRange pick = window.view.legendView.ranges.get(2);
        assertEquals("Pick", pick.label);
        assertEquals(20.0, pick.maxValue);
        assertEquals(2 * window.table.getRowHeight(), window.view.scaleView.getPreferredSize().height);

        window.table.setRowSelectionInterval(1, 1);
        assertEquals(2, window.receiverTable.getRowCount());
        assertTrue(window.view.statusLine.getText().startsWith("Velocity"));
        assertTrue(window.view.statusLine.getText().endsWith("202"));
        window.kindCombo.setSelectedItem(DataKind.Elevation);
        window.table.setRowSelectionInterval(0, 0);
        assertEquals("", window.view.statusLine.getText());

        // Shift with period types '>', and that press leaves the shot combo at index 0. The plain
        // '.' press below moves the footer to 1 and the pick range on to 40 and "2 of 3 traces".
        window.keys.keyPressed(new KeyEvent(window.table, KeyEvent.KEY_PRESSED, 0, KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_PERIOD, '>'));
        assertEquals(0, window.shotCombo.getSelectedIndex());
        window.keys.keyPressed(new KeyEvent(window.table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_PERIOD, '.'));
        assertEquals(1, window.view.footerView.getValue());
        pick = window.view.legendView.ranges.get(2);
        assertEquals(40.0, pick.minValue);
        assertEquals("2 of 3 traces", pick.description);

        ((JCheckBox) window.toolbar.entries.get(1).component).doClick();
        assertFalse(window.view.legendView.isVisible());
        assertTrue(window.view.scaleView.isVisible());
    }

    @Test
    void labelsThatWouldOverlapAreLeftOut() {
        IntPairBuffer labels = new IntPairBuffer(new TraceNumberScale());
        assertFalse(labels.isCovered(0, 10));
        // The span 8 to 18 overlaps the earlier 0 to 10, so it counts as covered. The span 11 to
        // 20 starts past 10 and does not.
        assertTrue(labels.isCovered(8, 18));
        assertFalse(labels.isCovered(11, 20));
    }

    @Test
    void mainWindowStripShowsTheOpenProjectAndItsLayerModel() throws Exception {
        AppContext context = MenuBarBuilderTest.picks("Strip");
        Table_Abstract shots = context.shotTable();
        int velocity = shots.column_append("Vel_0", DataType.Double);
        shots.putDouble(0, velocity, 500.0);
        shots.putDouble(1, velocity, -9999.0);
        ToolbarPanel bar = new ToolbarPanel(null);
        new ToolPanel(bar);
        assertEquals(" Strip: 2 shots, 3 receivers, 5 traces", bar.statusLabel.getText());
        // The legend shows 500 alone, although the second shot holds −9999.
        assertEquals(" Vel_0: 500   ", bar.legend.getText());
        context.shutdown();
        // Once the context is shut down, refreshing hides the tool panel.
        bar.toolPanel.refresh();
        assertFalse(bar.toolPanel.isVisible());
    }

    @Test
    void dialCentresItsSectorInTheAzimuthWindowWrappingThroughZero() {
        AzimuthWindowPanel dial = new AzimuthWindowPanel(0.0, Math.PI / 4);
        // A window from 0 to π/4 radians is 45 degrees wide, and the sector starts at 22.5
        // degrees.
        assertEquals(22.5, dial.gauge.startAngle, 1e-9);
        assertEquals(45.0, dial.gauge.sweepAngle, 1e-9);
        dial.minField.setText("350");
        dial.maxField.setText("10");
        // The range 350 to 10 wraps through zero: the sweep is 20 degrees, the start is 360, and
        // the maximum comes back as 10 degrees in radians.
        assertEquals(20.0, dial.gauge.sweepAngle, 1e-9);
        assertEquals(360.0, dial.gauge.startAngle, 1e-9);
        assertEquals(Math.toRadians(10), dial.getMaximum(), 1e-12);
    }

    @Test
    void geometryModuleKeepsTheProjectsGeometryFolderWhoseTablesHaveHiddenColumnNames() throws Exception {
        MenuBarBuilderTest.picks("Mesh");
        GeometryModule module = new GeometryModule();
        assertTrue(new File(module.geometry.directory).isDirectory());
        assertTrue(module.geometry.loaded);
        assertFalse(module.geometry.loadNodes(AppContext.getInstance().receiverTable()));
    }
}
