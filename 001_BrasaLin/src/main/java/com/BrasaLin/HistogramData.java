package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

/**
 * The counts of a histogram: how many values fall in each of equal bins between min and max.
 */
public class HistogramData {
    public int[] counts = new int[0];
    public int maxCount = 0;
    public double min = 0;
    public double max = 0;
    final HistogramWindow owner;

    public HistogramData(HistogramWindow owner) {
        this.owner = owner;
    }

    /** Counts the column's values of all rows into the bins; the largest value goes in the last bin. */
    public void fill(Table_Abstract table, int col, int bins) {
        counts = new int[bins];
        maxCount = 0;
        min = Double.MAX_VALUE;
        max = -Double.MAX_VALUE;
        for (int row = 0; row < table.row_count(); row++) {
            min = Math.min(min, table.getDouble(row, col));
            max = Math.max(max, table.getDouble(row, col));
        }
        if (table.row_count() == 0) {
            min = max = 0;
            return;
        }
        double width = (max - min) / bins;
        for (int row = 0; row < table.row_count(); row++) {
            int bin = width > 0 ? (int) ((table.getDouble(row, col) - min) / width) : 0;
            bin = Math.min(bin, bins - 1);
            counts[bin]++;
            maxCount = Math.max(maxCount, counts[bin]);
        }
    }
}
