/*
 * Opens component windows from menu items and inspects their content. All tests share one static
 * "results" project. Before each test a fresh desktop is registered as the shared component
 * manager, so each click opens its frame there, and opened() insists that exactly one frame exists
 * and returns its content.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.SharedApplicationData;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The windows of the component menus, opened through the component manager on a project. */
class ComponentMenusTest {
    static AppContext context;
    JDesktopPane desktop;

    @BeforeAll
    static void project() throws Exception {
        TestProjects.home();
        context = TestProjects.create("results");
        context.shotTable().column_append("ID", DataType.Int);
        context.shotTable().column_append("Static", DataType.Double);
        // row_increment returns the new row's index; column 1 is Static, so the single shot row
        // holds -12.5.
        context.shotTable().putDouble(context.shotTable().row_increment(), 1, -12.5);
        context.receiverTable().column_append("ID", DataType.Int);
        // Two receiver rows, checked below as the second tab's row count.
        context.receiverTable().row_increment();
        context.receiverTable().row_increment();
    }

    @BeforeEach
    void manager() {
        desktop = new JDesktopPane();
        // The manager is registered globally through SharedApplicationData, so menu actions reach
        // this test's desktop rather than one left over from an earlier test.
        SharedApplicationData.singleton().setComponentManager(new ComponentManager(desktop, new WindowMenu(desktop)));
    }

    JComponent opened() {
        // Checking for exactly one frame catches a click that opened nothing or opened a second
        // window.
        assertEquals(1, desktop.getAllFrames().length);
        return ((ContentFrame) desktop.getAllFrames()[0]).getContent();
    }

    static JTable table(JTabbedPane tabs, int index) {
        return (JTable) ((JScrollPane) tabs.getComponentAt(index)).getViewport().getView();
    }

    @Test
    void resultsShowTheShotAndReceiverTables() {
        JMenuBar bar = new JMenuBar();
        new ComponentMenu(bar);
        ((JMenuItem) bar.getMenu(0).getMenuComponent(0)).doClick();

        JTabbedPane tabs = (JTabbedPane) opened().getComponent(0);
        assertEquals(2, tabs.getTabCount());
        assertEquals(context.shotTable().name(), tabs.getTitleAt(0));
        // Cell values are compared as strings, so -12.5 is expected as "-12.5".
        assertEquals("-12.5", table(tabs, 0).getValueAt(0, 1));
        assertEquals(2, table(tabs, 1).getRowCount());

        // The column is added after the window opened; the count rises from 2 to 3 only after
        // refresh rebuilds the table from the project.
        context.shotTable().column_append("Total", DataType.Double);
        ((ResultsComponent) opened()).refresh();
        assertEquals(3, table(tabs, 0).getColumnCount());
    }

    @Test
    void logItemShowsTheProjectHistory() {
        // The entry goes into the shared project's history before the item is clicked, so the
        // viewer's text should contain it.
        context.getProject().getHistory().add("converted-wave time written");
        JMenuBar bar = new JMenuBar();
        new ComponentMenu2(bar);
        ((JMenuItem) bar.getMenu(0).getMenuComponent(0)).doClick();

        HistoryLogPanel viewer = (HistoryLogPanel) opened();
        JTextArea text = (JTextArea) ((JScrollPane) viewer.getComponent(0)).getViewport().getView();
        assertTrue(text.getText().contains("converted-wave time written"));
    }

    @Test
    void writerItemOpensTheTraceValueWriterAndSoDoesTheLogItemWhileTheLogIsActive() {
        JMenuBar bar = new JMenuBar();
        new ComponentMenu2(bar);
        ((JMenuItem) bar.getMenu(0).getMenuComponent(1)).doClick();
        assertTrue(opened() instanceof TraceValueWriter);

        // A fresh desktop is set up so that opened() sees only the frame from the second click,
        // not the writer that is still open.
        manager();
        // active is static state shared by all tests. Resetting it in finally keeps it false for
        // later tests even when the assertion fails.
        HistoryLogPanel.active = true;
        try {
            ((JMenuItem) bar.getMenu(0).getMenuComponent(0)).doClick();
            assertTrue(opened() instanceof TraceValueWriter);
        } finally {
            HistoryLogPanel.active = false;
        }
    }
}
