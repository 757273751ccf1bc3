package com.BrasaLin;

import com.SoldeBex.Shared.Range_Double;

/**
 * The world-to-pixel transform of a view (pixel = world * scale + offset), fitted to a world range.
 */
public class ViewTransform {
    public static boolean forceEvents = false;
    public static boolean flowFlag = false;

    protected double scaleX = 1;
    protected double offsetX = 0;
    protected double scaleY = 1;
    protected double offsetY = 0;

    public double getScaleX() {
        return scaleX;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public double getOffsetY() {
        return offsetY;
    }

    /** Fits the ranges into the pixel size inside a margin, at one scale for x and y, north up. */
    public void fit(Range_Double x, Range_Double y, int width, int height, int margin) throws Exception {
        double spanX = Math.max(x.rangeMax() - x.rangeMin(), 1e-9);
        double spanY = Math.max(y.rangeMax() - y.rangeMin(), 1e-9);
        double scale = Math.min((width - 2 * margin) / spanX, (height - 2 * margin) / spanY);
        scaleX = scale;
        scaleY = -scale;
        offsetX = (width - spanX * scale) / 2 - x.rangeMin() * scale;
        offsetY = (height + spanY * scale) / 2 + y.rangeMin() * scale;
    }
}
