/*
 * Shows one station table, looked up by name, in a table view under a status line with a reload
 * button. The constructor lays out the entry's label and button in a row above its details view.
 * It then calls actionPerformed once so the rows show without a click. Errors in either step go to
 * ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The tab of one station table: its entry shows the table's rows and, on its button, reads them again.
 */
@SuppressWarnings("serial")
public class StationTableTab extends LinearLayoutWidget implements ActionListener {
    protected TableEntry entry;

    public StationTableTab(String name) {
        super(Direction.Vertical, 3, null);
        try {
            entry = new TableEntry(this);
            entry.name = name;
            entry.table = SelectorPanel.table(name);
            LinearLayoutWidget top = createLinearLayoutWidget(Direction.Horizontal, 3, null, 0);
            top.addComponent(entry.statusLabel, 10);
            top.addComponent(entry.actionButton, 0);
            entry.actionButton.addActionListener(this);
            addComponent(entry.detailsModel, 10);
            // The event is never read, so null is allowed here.
            actionPerformed(null);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            entry.detailsModel.getTable().setModel(new ListTableModel(entry.table));
            entry.description = entry.table.row_count() + " rows, " + entry.table.column_count() + " columns";
            entry.statusLabel.setText(entry.name + ": " + entry.description);
            // This is reached only if the model and label were set without an exception, so a
            // failed load leaves loaded as it was.
            entry.loaded = true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
