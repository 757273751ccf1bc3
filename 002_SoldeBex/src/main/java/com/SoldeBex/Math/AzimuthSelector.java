package com.SoldeBex.Math;

// Accepts azimuths (radians, as from Math.atan2) that fall inside a sector.
// The sector runs counter-clockwise from its minimum to its maximum, so a minimum
// above the maximum wraps through zero. With both directions set, an azimuth is
// also accepted when the opposite direction (azimuth + pi) is inside.
public class AzimuthSelector
{
    protected static final double FULL_CIRCLE = 2.0 * Math.PI;

    protected double minAzimuth = 0.0;
    protected double maxAzimuth = FULL_CIRCLE;
    protected boolean bothDirections = false;

    public void setLimits(double minAzimuth, double maxAzimuth, boolean bothDirections)
    {
        this.minAzimuth = minAzimuth;
        this.maxAzimuth = maxAzimuth;
        this.bothDirections = bothDirections;
    }

    public boolean accept(double azimuth)
    {
        return inside(azimuth) || (bothDirections && inside(azimuth + Math.PI));
    }

    protected boolean inside(double azimuth)
    {
        double width = maxAzimuth - minAzimuth;
        if (width >= FULL_CIRCLE) return true;
        return normalize(azimuth - minAzimuth) <= normalize(width);
    }

    // the angle brought into [0, 2 pi)
    protected static double normalize(double angle)
    {
        double a = angle % FULL_CIRCLE;
        return a < 0 ? a + FULL_CIRCLE : a;
    }
}
