/*
 * Counts a chosen column into 50 bins of the shared HistogramData and repaints the panel that
 * draws it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * The histogram of a column of the project's shot or receiver table.
 */
@SuppressWarnings("serial")
public class HistogramWindow extends TableColumnWindow {
    protected final HistogramData data = new HistogramData(this);
    protected HistogramPanel panel;
    protected static final int BINS = 50;

    public HistogramWindow() {
        try {
            panel = new HistogramPanel(this, data);
            init(panel);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    protected void showColumn(Table_Abstract table, int column) throws Exception {
        // A negative column leaves the previous counts in place, yet the panel still repaints.
        if (column >= 0) {
            data.fill(table, column, BINS);
        }
        panel.repaint();
    }
}
