/*
 * Copies two columns of a table into arrays once, at construction, and records their bounds in the
 * range, so later table changes are not seen. draw() maps the copied points onto a frame with y
 * growing upwards, scaling each axis from the recorded bounds.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The points of one plotted series, one per table row (x and y from two columns), with their range.
 */
public class PlotData {
    public final String label;
    public final double[] x;
    public final double[] y;
    public final PlotRange range = new PlotRange(this);

    public PlotData(Table_Abstract table, int xColumn, int yColumn) {
        label = table.column_name(yColumn) + " / " + table.column_name(xColumn);
        int count = table.row_count();
        x = new double[count];
        y = new double[count];
        // For an empty table endIndex becomes -1 and the bounds keep their extreme starting
        // values; draw() then stops after the frame and label.
        range.startIndex = 0;
        range.endIndex = count - 1;
        range.minX = range.minY = Double.MAX_VALUE;
        range.maxX = range.maxY = -Double.MAX_VALUE;
        for (int row = 0; row < count; row++) {
            x[row] = table.getDouble(row, xColumn);
            y[row] = table.getDouble(row, yColumn);
            range.minX = Math.min(range.minX, x[row]);
            range.maxX = Math.max(range.maxX, x[row]);
            range.minY = Math.min(range.minY, y[row]);
            range.maxY = Math.max(range.maxY, y[row]);
        }
    }

    /** Draws the points, fitted to the area inside a margin, with the x and y ranges written at the axes. */
    public void draw(Graphics2D g, int width, int height, Color color) {
        int margin = 40;
        g.setColor(Color.BLACK);
        g.drawRect(margin, margin / 2, width - margin - 10, height - margin - margin / 2);
        g.drawString(label, margin, margin / 2 - 4);
        if (x.length == 0) {
            return;
        }
        g.drawString(Double.toString(range.minX), margin, height - margin / 2);
        g.drawString(Double.toString(range.maxX), width - 90, height - margin / 2);
        g.drawString(Double.toString(range.maxY), 2, margin / 2 + 12);
        g.drawString(Double.toString(range.minY), 2, height - margin);
        double scaleX = (width - margin - 10) / Math.max(range.maxX - range.minX, 1e-9);
        // The 1e-9 floor keeps a constant column from dividing by zero; all its points then sit on
        // the bottom or left edge.
        double scaleY = (height - margin - margin / 2) / Math.max(range.maxY - range.minY, 1e-9);
        g.setColor(color);
        for (int i = 0; i < x.length; i++) {
            int px = margin + (int) ((x[i] - range.minX) * scaleX);
            // Subtracting from the bottom edge makes larger y go upwards. With height 400 the area
            // is 340 high, so y from 0 to 100 gives scaleY 3.4, and y = 50 lands at 360 - 170 =
            // 190.
            int py = height - margin - (int) ((y[i] - range.minY) * scaleY);
            g.fillOval(px - 2, py - 2, 5, 5);
        }
    }
}
