package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A panel that shows a table of rows in a scrolling JTable.
 */
@SuppressWarnings("serial")
public class TablePanel extends LinearLayoutWidget {
    protected final JTable table = new JTable();

    public TablePanel() {
        super(Direction.Vertical, 0, null);
        addComponent(new JScrollPane(table), 10);
    }

    public JTable getTable() {
        return table;
    }
}
