/*
 * A vertical panel that shows the station table returned by stations() in a scrolling JTable
 * through ProjectTableModel, once the open project passes checkProject.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Shows the open project's primary stations (the shot table), one row per station.
 */
@SuppressWarnings("serial")
public class PrimaryComponent extends LinearLayoutWidget {
    public static boolean skipFlag = false;

    protected JTable table = new JTable();

    public PrimaryComponent() {
        super(Direction.Vertical, 0, null);
        try {
            // Without an accepted project the panel is left empty.
            if (!AppContext.getInstance().checkProject(this)) {
                return;
            }
            table.setModel(new ProjectTableModel(stations()));
            addComponent(new JScrollPane(table), 10);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Called once from the constructor, so the panel does not pick up a different table later.
     */
    protected Table_Abstract stations() {
        return AppContext.getInstance().shotTable();
    }
}
