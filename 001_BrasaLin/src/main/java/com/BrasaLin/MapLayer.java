package com.BrasaLin;

import com.SoldeBex.Shared.Range_Double;

/**
 * A layer drawn on a map view: its index, whether it shows, the ranges it covers and its drawing.
 */
public interface MapLayer {
    int getIndex(int orientation);

    boolean isVisible(int orientation);

    void adjustRange(Range_Double range, int orientation);

    void expandBounds(Range_Double x, Range_Double y, int orientation);

    void draw(PaintContext context, int orientation);
}
