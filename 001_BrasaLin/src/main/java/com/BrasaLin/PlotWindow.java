/*
 * Shows one table column as a point plot. showColumn() rebuilds the single PlotData from the given
 * column against the table's first column and repaints, and the panel draws whatever the entry
 * holds.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Plots a column of the project's shot or receiver table against the station id.
 */
@SuppressWarnings("serial")
public class PlotWindow extends TableColumnWindow {
    protected final PlotEntry entry = new PlotEntry(this);
    protected final JPanel plot = new JPanel() {
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Every entry is drawn over the same full area; after showColumn() there is at most
            // one.
            for (PlotData data : entry.entries) {
                data.draw((Graphics2D) g, getWidth(), getHeight(), Color.BLUE);
            }
        }
    };

    public PlotWindow() {
        try {
            plot.setBackground(Color.WHITE);
            init(plot);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    protected void showColumn(Table_Abstract table, int column) throws Exception {
        entry.entries.clear();
        // A negative column clears the plot and disables the entry, leaving its previous column
        // index and bounds untouched.
        entry.enabled = column >= 0;
        if (entry.enabled) {
            PlotData data = new PlotData(table, 0, column);
            entry.entries.add(data);
            entry.columnIndex = column;
            // The entry's bounds come from the plotted column's values.
            entry.minimum = data.range.minY;
            entry.maximum = data.range.maxY;
        }
        plot.repaint();
    }
}
