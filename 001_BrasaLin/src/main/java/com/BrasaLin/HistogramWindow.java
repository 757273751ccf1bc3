package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * The histogram of a column of the project's shot or receiver table.
 */
@SuppressWarnings("serial")
public class HistogramWindow extends LinearLayoutWidget implements ItemListener {
    protected JComboBox<String> tableBox;
    protected JComboBox<String> columnBox;
    protected final HistogramData data = new HistogramData(this);
    protected HistogramPanel panel;
    protected static final int BINS = 50;

    public HistogramWindow() {
        super(Direction.Vertical, 3, null);
        try {
            tableBox = createSubComboBox("Table", null);
            columnBox = createSubComboBox("Column", null);
            panel = new HistogramPanel(this, data);
            addComponent(panel, 10);
            AppContext context = AppContext.getInstance();
            tableBox.addItem(context.shotTable().name());
            tableBox.addItem(context.receiverTable().name());
            tableBox.addItemListener(this);
            columnBox.addItemListener(this);
            itemStateChanged(new ItemEvent(tableBox, ItemEvent.ITEM_STATE_CHANGED, null, ItemEvent.SELECTED));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        try {
            if (event.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            Table_Abstract table = SelectorPanel.table((String) tableBox.getSelectedItem());
            if (event.getSource() == tableBox) {
                columnBox.removeItemListener(this);
                columnBox.removeAllItems();
                for (int col = 0; col < table.column_count(); col++) {
                    columnBox.addItem(table.column_name(col));
                }
                columnBox.setSelectedIndex(Math.min(1, table.column_count() - 1));
                columnBox.addItemListener(this);
            }
            if (columnBox.getSelectedIndex() >= 0) {
                data.fill(table, columnBox.getSelectedIndex(), BINS);
            }
            panel.repaint();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
