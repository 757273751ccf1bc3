/*
 * Map layer that marks a pair of world points with a symbol at each and joins them with a line.
 * The map asks isVisible and expandBounds before draw. In render mode 0 the marker counts as
 * visible only while it is both enabled and dirty, and draw clears dirty, so it shows again only
 * after dirty is set once more. Other render modes add no bounds, and draw paints no symbols or
 * line in them.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;
import java.awt.Graphics2D;

public class PointMarker implements MapLayer {

    public boolean enabled = false;
    public boolean dirty = true;

    /**
     * World coordinates: the minus pair places the center symbol, the plus pair places the outer
     * symbol, and the line joins the two.
     */
    public double xMinus, yMinus, xPlus, yPlus;

    public Java2D_PointSymbol centerSymbol = Java2D_PointSymbol.X;
    public Color centerColor = Color.BLUE;
    public int centerSize = 11;

    public Java2D_PointSymbol outerSymbol = Java2D_PointSymbol.HollowOval;
    public Color outerColor = Color.GREEN;
    public int outerSize = 11;

    public boolean showMarkers = true;

    /**
     * In mode 0, draw runs only for the paint pass whose layerIndex equals index; in other modes
     * index is compared with enabled taken as 0 or 1.
     */
    public int index = 0;
    public Color lineColor = Color.YELLOW;

    @Override
    public int getIndex(int orientationIndex) { return index; }

    @Override
    public boolean isVisible(int orientationIndex) { 
        boolean visible = enabled;

        if (RenderFlags.mode == 0) {
            if (!visible) {
                return false;
            }
            visible = dirty;
        }

        return visible;
    }

    @Override
    public void adjustRange(Range_Double range, int orientationIndex)
    {
    }

    @Override
    public void expandBounds(Range_Double outX, Range_Double outY, int orientationIndex) {
        try {
            if (RenderFlags.mode != 0) return;

            if (enabled) {
                // Both points are added so that the range covers the whole marker, line included.
                outX.expandRange(xMinus);
                outY.expandRange(yMinus);
                outX.expandRange(xPlus);
                outY.expandRange(yPlus);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void draw(PaintContext pc, int orientationIndex) {
        final int mode = RenderFlags.mode;

        try {
            if (mode == 0) {
                if (!enabled) return;
                if (pc.layerIndex != index) return;
            } else if ((enabled ? 1 : 0) != index) {
                return;
            }
            System.out.println(DEBUG_MESSAGE);

            final MapView mp = pc.mapView;
            final ViewTransform cp = pc.transform;
            final Graphics2D g2 = pc.graphics;

            final double xScale = cp.getScaleX();
            final double xOffset = cp.getOffsetX();
            final double yScale = cp.getScaleY();
            final double yOffset = cp.getOffsetY();

            g2.setStroke(Strokes.DEFAULT);

            // World to screen is value * scale + offset, truncated to int: x 100 with scale 2 and
            // offset 50 lands at pixel 250.
            final int xC = (int)(xMinus * xScale + xOffset);
            final int yC = (int)(yMinus * yScale + yOffset);

            g2.setColor(this.centerColor);
            if (mode == 0 && showMarkers) {
                drawSymbol(g2, centerSymbol, xC, yC, centerSize);
            }

            final int xP = (int)(xPlus * xScale + xOffset);
            final int yP = (int)(yPlus * yScale + yOffset);

            g2.setColor(this.outerColor);
            if (mode == 0) {
                if (showMarkers) {
                    drawSymbol(g2, this.outerSymbol, xP, yP, this.outerSize);
                }

                g2.setColor(lineColor);
                g2.drawLine(xC, yC, xP, yP);
            }

            // Cleared even in modes where nothing was painted.
            dirty = false;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    protected void drawSymbol(Graphics2D g, Java2D_PointSymbol symbol, int xi, int yi, int sz) {
        final int mode = RenderFlags.mode;

        try {
            // Half the size, rounded down: a size of 11 gives 5, so the X spans 10 pixels while
            // the oval and the square span 11, all centred on (xi, yi).
            int d2 = sz / 2;

            // Outside mode 0 every symbol becomes a filled square, and an X is first outlined by
            // an oval.
            if (mode != 0) {
                if (symbol == Java2D_PointSymbol.X) {
                    g.drawOval(xi - d2, yi - d2, sz, sz);
                }
                g.fillRect(xi - d2, yi - d2, sz, sz);
                return;
            }

            if (symbol == Java2D_PointSymbol.X)
            {
                g.drawLine(xi - d2, yi - d2, xi + d2, yi + d2);
                g.drawLine(xi - d2, yi + d2, xi + d2, yi - d2);
            }

            else if (symbol == Java2D_PointSymbol.HollowOval) {
                g.drawOval(xi - d2, yi - d2, sz, sz);
            }

            else {
                g.fillRect(xi - d2, yi - d2, sz, sz);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    // Strings are stored XOR-masked with a five-character key
    private static String decode(String encoded) {
        final int[] key = {119, 31, 24, 71, 96};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    private static final String DEBUG_MESSAGE = decode("");
}
