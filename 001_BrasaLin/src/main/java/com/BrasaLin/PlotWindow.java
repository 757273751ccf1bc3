package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Plots a column of the project's shot or receiver table against the station id.
 */
@SuppressWarnings("serial")
public class PlotWindow extends LinearLayoutWidget implements ItemListener {
    protected JComboBox<String> tableBox;
    protected JComboBox<String> columnBox;
    protected final PlotEntry entry = new PlotEntry(this);
    protected final JPanel plot = new JPanel() {
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            for (PlotData data : entry.entries) {
                data.draw((Graphics2D) g, getWidth(), getHeight(), Color.BLUE);
            }
        }
    };

    public PlotWindow() {
        super(Direction.Vertical, 3, null);
        try {
            tableBox = createSubComboBox("Table", null);
            columnBox = createSubComboBox("Column", null);
            plot.setBackground(Color.WHITE);
            addComponent(plot, 10);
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

    protected Table_Abstract table() {
        return SelectorPanel.table((String) tableBox.getSelectedItem());
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        try {
            if (event.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            Table_Abstract table = table();
            if (event.getSource() == tableBox) {
                columnBox.removeItemListener(this);
                columnBox.removeAllItems();
                for (int col = 0; col < table.column_count(); col++) {
                    columnBox.addItem(table.column_name(col));
                }
                columnBox.setSelectedIndex(Math.min(1, table.column_count() - 1));
                columnBox.addItemListener(this);
            }
            entry.entries.clear();
            entry.enabled = columnBox.getSelectedIndex() >= 0;
            if (entry.enabled) {
                PlotData data = new PlotData(table, 0, columnBox.getSelectedIndex());
                entry.entries.add(data);
                entry.columnIndex = columnBox.getSelectedIndex();
                entry.minimum = data.range.minY;
                entry.maximum = data.range.maxY;
            }
            plot.repaint();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
