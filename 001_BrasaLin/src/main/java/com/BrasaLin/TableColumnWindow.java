/*
 * Subclasses create their view and call init. init adds the Table and Column boxes and the view,
 * fills the table box with the shot and receiver table names, and fires one synthetic selection.
 * That event lists the first table's columns and shows one of them. After that, each choice in
 * either box looks up the table by name through SelectorPanel.table and passes it to showColumn.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Base of the windows that show one column of the project's shot or receiver table, chosen in two boxes above the view.
 */
@SuppressWarnings("serial")
public abstract class TableColumnWindow extends LinearLayoutWidget implements ItemListener {
    protected JComboBox<String> tableBox;
    protected JComboBox<String> columnBox;

    protected TableColumnWindow() {
        super(Direction.Vertical, 3, null);
    }

    protected void init(JComponent view) {
        // Without a project, no boxes or listeners are created and the window stays empty.
        if (!AppContext.getInstance().checkProject(this)) {
            return;
        }
        tableBox = createSubComboBox("Table", null);
        columnBox = createSubComboBox("Column", null);
        addComponent(view, 10);
        AppContext context = AppContext.getInstance();
        tableBox.addItem(context.shotTable().name());
        tableBox.addItem(context.receiverTable().name());
        tableBox.addItemListener(this);
        columnBox.addItemListener(this);
        // addItem selects the first item before the listener is attached, so no real event reports
        // it. This synthetic one triggers the first display.
        itemStateChanged(new ItemEvent(tableBox, ItemEvent.ITEM_STATE_CHANGED, null, ItemEvent.SELECTED));
    }

    /** Shows the column (-1: none) of the chosen table. */
    protected abstract void showColumn(Table_Abstract table, int column) throws Exception;

    @Override
    public void itemStateChanged(ItemEvent event) {
        try {
            // A combo box change fires DESELECTED for the old item and SELECTED for the new one.
            // Acting only on SELECTED shows each change once.
            if (event.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            Table_Abstract table = SelectorPanel.table((String) tableBox.getSelectedItem());
            if (event.getSource() == tableBox) {
                // The listener is detached while the box is refilled, so the selections that
                // removeAllItems and addItem cause in passing don't call showColumn.
                columnBox.removeItemListener(this);
                columnBox.removeAllItems();
                for (int col = 0; col < table.column_count(); col++) {
                    columnBox.addItem(table.column_name(col));
                }
                // This picks the second column when there are two or more, column 0 when there is
                // one, and -1 (none) when there are none, since min(1, -1) = -1.
                columnBox.setSelectedIndex(Math.min(1, table.column_count() - 1));
                columnBox.addItemListener(this);
            }
            showColumn(table, columnBox.getSelectedIndex());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
