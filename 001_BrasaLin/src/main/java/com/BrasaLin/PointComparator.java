package com.BrasaLin;

import java.util.Comparator;

/**
 * Orders points by x then y (mode 0), or by y then x (any other mode).
 */
public class PointComparator implements Comparator<Point2> {
    protected final int mode;

    public PointComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Point2 a, Point2 b) {
        int first = mode == 0 ? Double.compare(a.getX(), b.getX()) : Double.compare(a.getY(), b.getY());
        return first != 0 ? first : mode == 0 ? Double.compare(a.getY(), b.getY()) : Double.compare(a.getX(), b.getX());
    }
}
