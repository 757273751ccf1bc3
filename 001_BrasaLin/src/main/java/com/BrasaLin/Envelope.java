/*
 * Holds an axis-aligned rectangle as min and max corners, with an explicit empty flag. An empty
 * envelope stores all zeros, and union and contains treat it separately rather than by its
 * coordinates. The constructor takes the corners as given and does not check that min is at most
 * max.
 */
package com.BrasaLin;

/**
 * An axis-aligned rectangle of the plane, or the empty one.
 */
public class Envelope {
    protected final boolean empty;
    protected final double minX, minY, maxX, maxY;

    public Envelope() {
        empty = true;
        minX = minY = maxX = maxY = 0;
    }

    public Envelope(double minX, double minY, double maxX, double maxY) {
        empty = false;
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    public boolean isEmpty() {
        return empty;
    }

    public double getMinX() {
        return minX;
    }

    public double getMinY() {
        return minY;
    }

    public double getWidth() {
        return maxX - minX;
    }

    public double getHeight() {
        return maxY - minY;
    }

    public Point2 getMinPoint() {
        return new Point2(minX, minY);
    }

    public Point2 getMaxPoint() {
        return new Point2(maxX, maxY);
    }

    /** The smallest envelope holding both. */
    public Envelope union(Envelope other) {
        // Union with an empty side returns the other envelope object itself, not a copy. Example:
        // (0,0)-(1,1) with (2,-1)-(3,0) gives (0,-1)-(3,1).
        if (other.empty) {
            return this;
        }
        if (empty) {
            return other;
        }
        return new Envelope(Math.min(minX, other.minX), Math.min(minY, other.minY), Math.max(maxX, other.maxX),
                Math.max(maxY, other.maxY));
    }

    public boolean contains(Envelope other) {
        // An empty envelope contains nothing, not even another empty one. A non-empty one contains
        // every empty envelope. Edges count as inside.
        return !empty && (other.empty || (other.minX >= minX && other.minY >= minY && other.maxX <= maxX && other.maxY <= maxY));
    }
}
