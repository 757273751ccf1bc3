/*
 * ViewerPanel keeps its canvas's drawable objects in a priority-sorted list filled through
 * addLayer. Each paint rebuilds the world extent from the velocity grids' corner nodes and the
 * station tables' X/Y columns, fits the transform to it, then draws each object by its kind. Grids
 * become coloured cells, tables become black squares, and Layer objects draw themselves, mapping
 * coordinates through the canvas's pixelX and pixelY. Selecting the basemap type moves the grids
 * into a pass of their own before everything else.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A map viewer: its canvas draws the layers it is given (velocity grids as coloured cells, station tables as points,
 * and ViewerPanel.Layer overlays such as tile tags and info panels) fitted to the extent of the grids and stations.
 */
@SuppressWarnings("serial")
public class ViewerPanel extends JPanel {
    /** A layer that draws itself on the canvas. */
    public interface Layer {
        /**
         * Called from paintComponent after the transform has been fitted for this paint, as long
         * as any grid or station gave an extent.
         */
        void draw(Graphics2D graphics, Canvas canvas);
    }

    /** The canvas's layers in drawing order, with the kind of layer drawn first. */
    public static class Layers {
        /**
         * The shown painting code only tests for LayerType.Basemap. The change shows at the next
         * paint.
         */
        public void select(LayerType type) {
            selected = type;
        }

        /**
         * objects and priorities are parallel lists whose entries at the same index belong
         * together. priorities stays ascending because addLayer inserts in sorted position, so
         * both lists must always be changed together.
         */
        protected final ArrayList<Object> objects = new ArrayList<Object>();
        protected final ArrayList<Integer> priorities = new ArrayList<Integer>();
        /**
         * Null means no kind is selected; initialize sets it back to null.
         */
        protected LayerType selected;
    }

    /** Draws the layers, lowest priority first; with the basemap selected, the grids go under everything else. */
    public static class Canvas extends JComponent {
        /**
         * Empties the layers and clears the selection, so the next paint draws the grids in list
         * order.
         */
        public void initialize() {
            clearLayers();
            layers.selected = null;
        }

        public void clearLayers() {
            layers.objects.clear();
            layers.priorities.clear();
        }

        /**
         * Inserts after every layer of equal or lower priority, so equal priorities draw in the
         * order they were added. With priorities [1, 3, 3], a new 3 goes to index 3 and a new 2
         * goes to index 1. Adding the same object twice draws it twice.
         */
        public void addLayer(Object layer, int priority) {
            int index = 0;
            while (index < layers.priorities.size() && layers.priorities.get(index) <= priority) {
                index++;
            }
            layers.objects.add(index, layer);
            layers.priorities.add(index, priority);
        }

        public Layers getLayers() {
            return layers;
        }

        /**
         * The extent and transform are recomputed in the paintComponent that this repaint
         * triggers.
         */
        public void refresh() {
            repaint();
        }

        /** The world extent of the grids and stations drawn, set at each paint. */
        public Range_Double rangeX = new Range_Double();
        public Range_Double rangeY = new Range_Double();
        /**
         * Refitted at a paint only when the extent is valid; otherwise it keeps its last fit,
         * which starts at scale 1 and offset 0.
         */
        public final ViewTransform transform = new ViewTransform();

        @Override
        protected void paintComponent(Graphics g0) {
            try {
                Graphics2D g = (Graphics2D) g0;
                // Fresh ranges at each paint, so layers that were removed no longer widen the
                // extent.
                rangeX = new Range_Double();
                rangeY = new Range_Double();
                for (Object layer : layers.objects) {
                    if (layer instanceof VelocityGrid) {
                        VelocityGrid grid = (VelocityGrid) layer;
                        // A step of numInline-1 visits only the first and last line (numInline 5
                        // gives i = 0 and 4), so only the corner nodes feed the extent. A single
                        // line still takes a step of 1 and is visited once.
                        for (int i = 0; i < grid.numInline(); i += Math.max(1, grid.numInline() - 1)) {
                            for (int k = 0; k < grid.numCrossline(); k += Math.max(1, grid.numCrossline() - 1)) {
                                rangeX.expandRange(grid.getX(i, k));
                                rangeY.expandRange(grid.getY(i, k));
                            }
                        }
                    } else if (layer instanceof Table_Abstract) {
                        Table_Abstract table = (Table_Abstract) layer;
                        int x = table.column_indexOfColumn("X");
                        int y = table.column_indexOfColumn("Y");
                        // A table lacking an X or Y column adds nothing to the extent, and
                        // drawStations draws nothing for it either.
                        for (int row = 0; x >= 0 && y >= 0 && row < table.row_count(); row++) {
                            rangeX.expandRange(table.getDouble(row, x));
                            rangeY.expandRange(table.getDouble(row, y));
                        }
                    }
                }
                // When rangeValid is false, fit is skipped and the transform keeps its previous
                // scale and offsets.
                if (rangeX.rangeValid()) {
                    transform.fit(rangeX, rangeY, getWidth(), getHeight(), 10);
                }
                // The main loop below skips grids whenever this pass ran, so no grid is drawn
                // twice.
                if (layers.selected == LayerType.Basemap) {
                    for (Object layer : layers.objects) {
                        if (layer instanceof VelocityGrid) {
                            drawGrid(g, (VelocityGrid) layer);
                        }
                    }
                }
                for (Object layer : layers.objects) {
                    if (layer instanceof VelocityGrid && layers.selected != LayerType.Basemap) {
                        drawGrid(g, (VelocityGrid) layer);
                    } else if (layer instanceof Table_Abstract && rangeX.rangeValid()) {
                        drawStations(g, (Table_Abstract) layer);
                    } else if (layer instanceof Layer) {
                        ((Layer) layer).draw(g, this);
                    }
                }
            } catch (Exception e) {
                // An exception from fitting or drawing ends this paint with the layers drawn so
                // far and is handed to ExceptionMonitor instead of propagating into Swing's
                // painting.
                ExceptionMonitor.add(e);
            }
        }

        /** Each node as its cell, coloured from blue (the least value) to red (the greatest). */
        protected void drawGrid(Graphics2D g, VelocityGrid grid) {
            float[][] values = grid.getValues();
            float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
            for (float[] line : values) {
                for (float value : line) {
                    min = Math.min(min, value);
                    max = Math.max(max, value);
                }
            }
            // The cell's edge vectors are the position differences to the next node along each
            // axis. With only one node along an axis, they fall back to that axis's bin size,
            // along x for inline and along y for crossline.
            double inlineX = grid.numInline() > 1 ? grid.getX(1, 0) - grid.getX(0, 0) : grid.inlineBinSize();
            double inlineY = grid.numInline() > 1 ? grid.getY(1, 0) - grid.getY(0, 0) : 0;
            double crosslineX = grid.numCrossline() > 1 ? grid.getX(0, 1) - grid.getX(0, 0) : 0;
            double crosslineY = grid.numCrossline() > 1 ? grid.getY(0, 1) - grid.getY(0, 0) : grid.crosslineBinSize();
            for (int i = 0; i < grid.numInline(); i++) {
                for (int k = 0; k < grid.numCrossline(); k++) {
                    // Moving back by half of both edge vectors puts the node at the centre of its
                    // cell.
                    double x = grid.getX(i, k) - 0.5 * (inlineX + crosslineX);
                    double y = grid.getY(i, k) - 0.5 * (inlineY + crosslineY);
                    Polygon cell = new Polygon();
                    cell.addPoint(pixelX(x), pixelY(y));
                    cell.addPoint(pixelX(x + inlineX), pixelY(y + inlineY));
                    cell.addPoint(pixelX(x + inlineX + crosslineX), pixelY(y + inlineY + crosslineY));
                    cell.addPoint(pixelX(x + crosslineX), pixelY(y + crosslineY));
                    // level runs from 0 at the minimum to 1 at the maximum, and a flat grid gets
                    // 0.5. Hue 0.66*(1-level) is blue at the minimum and red at the maximum. With
                    // min 1500 and max 2500, a value of 2000 gives level 0.5 and hue 0.33, which
                    // is green.
                    float level = max > min ? (values[i][k] - min) / (max - min) : 0.5f;
                    g.setColor(Color.getHSBColor(0.66f * (1f - level), 1f, 1f));
                    g.fillPolygon(cell);
                }
            }
        }

        protected void drawStations(Graphics2D g, Table_Abstract table) {
            int x = table.column_indexOfColumn("X");
            int y = table.column_indexOfColumn("Y");
            g.setColor(Color.BLACK);
            for (int row = 0; x >= 0 && y >= 0 && row < table.row_count(); row++) {
                // Each square is 5 by 5 pixels, spanning 2 pixels either side of the station's
                // pixel.
                g.fillRect(pixelX(table.getDouble(row, x)) - 2, pixelY(table.getDouble(row, y)) - 2, 5, 5);
            }
        }

        public int pixelX(double x) {
            // The int cast truncates toward zero. With x 100, scale 2 and offset 10.5, the result
            // is 210.5, giving pixel 210.
            return (int) (x * transform.getScaleX() + transform.getOffsetX());
        }

        public int pixelY(double y) {
            // After fit, scaleY is negative, so a larger y gives a smaller pixel row and north
            // points up.
            return (int) (y * transform.getScaleY() + transform.getOffsetY());
        }

        protected final Layers layers = new Layers();
    }

    /** An opaque viewer paints its background. */
    public ViewerPanel(boolean opaque) {
        super(new BorderLayout());
        setOpaque(opaque);
        // Placing the canvas at the centre of the BorderLayout lets it fill the panel inside any
        // border.
        add(canvas, BorderLayout.CENTER);
    }

    public Canvas getCanvas() {
        return canvas;
    }

    /** Frames the viewer with the border. */
    public void setOutline(Border outline) {
        setBorder(outline);
    }

    /**
     * One canvas for the panel's lifetime, handed out by getCanvas.
     */
    protected final Canvas canvas = new Canvas();
}
