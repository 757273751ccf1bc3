/*
 * Draws station tables as points on a white panel. Each paint first takes the X and Y extent of
 * every table that has both columns, lets each map layer widen that extent, fits the shared
 * transform to it with a 20-pixel margin, then plots each station as a small square in its table's
 * colour and finally draws the layers over them in the order they were added. The transform is
 * public so that callers can turn a clicked pixel back into map coordinates with the same scale
 * and offset.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * A map of station tables: each table's stations at their X and Y (the first table red, the second
 * blue), fitted to the view, with map layers drawn over them.
 */
@SuppressWarnings("serial")
public class MapView extends JPanel {
    /**
     * Refitted on every paint, so its scale and offset always match the last drawn picture.
     */
    public final ViewTransform transform = new ViewTransform();
    protected final Table_Abstract[] tables;
    protected final ArrayList<MapLayer> layers = new ArrayList<MapLayer>();
    /**
     * Colours go by table position and wrap around: a third table would be red again.
     */
    protected static final Color[] COLORS = { Color.RED, Color.BLUE };

    public MapView(Table_Abstract... tables) {
        this.tables = tables;
        setBackground(Color.WHITE);
    }

    /**
     * Layers are kept in adding order; a later layer paints over an earlier one.
     */
    public void addLayer(MapLayer layer) {
        layers.add(layer);
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g0) {
        super.paintComponent(g0);
        try {
            Graphics2D g = (Graphics2D) g0;
            Range_Double x = new Range_Double();
            Range_Double y = new Range_Double();
            for (Table_Abstract table : tables) {
                int xCol = table.column_indexOfColumn("X");
                int yCol = table.column_indexOfColumn("Y");
                // A table lacking an X or a Y column adds nothing to the extent and later draws no
                // points.
                for (int row = 0; xCol >= 0 && yCol >= 0 && row < table.row_count(); row++) {
                    x.expandRange(table.getDouble(row, xCol));
                    y.expandRange(table.getDouble(row, yCol));
                }
            }
            for (MapLayer layer : layers) {
                layer.expandBounds(x, y, 0);
            }
            // Only the X range is tested; with no station and no layer extent nothing is fitted
            // and only the background shows.
            if (!x.rangeValid()) {
                return;
            }
            transform.fit(x, y, getWidth(), getHeight(), 20);
            for (int t = 0; t < tables.length; t++) {
                Table_Abstract table = tables[t];
                int xCol = table.column_indexOfColumn("X");
                int yCol = table.column_indexOfColumn("Y");
                g.setColor(COLORS[t % COLORS.length]);
                for (int row = 0; xCol >= 0 && yCol >= 0 && row < table.row_count(); row++) {
                    // Map to pixel is value times scale plus offset: X 1000 with scale 0.5 and
                    // offset 20 gives pixel 520.
                    int px = (int) (table.getDouble(row, xCol) * transform.getScaleX() + transform.getOffsetX());
                    int py = (int) (table.getDouble(row, yCol) * transform.getScaleY() + transform.getOffsetY());
                    // A 5 by 5 square centred on the point, covering pixels px - 2 to px + 2.
                    g.fillRect(px - 2, py - 2, 5, 5);
                }
            }
            // One context is shared by all layers, each pass resetting layerIndex to that layer's
            // own index; every call here passes orientation 0.
            PaintContext context = new PaintContext();
            context.transform = transform;
            context.graphics = g;
            context.mapView = this;
            for (MapLayer layer : layers) {
                context.layerIndex = layer.getIndex(0);
                layer.draw(context, 0);
            }
        } catch (Exception e) {
            // An exception stops the rest of the drawing for this paint and is reported; the next
            // repaint tries again.
            ExceptionMonitor.add(e);
        }
    }
}
