package com.SoldeBex.Math;

import com.SoldeBex.Shared.ExceptionMonitor;

// Converts between inline/crossline numbers of a 3D grid and world coordinates.
// The node (firstInline, firstCrossline) lies at the origin. Inline numbers grow
// along the azimuth (radians counter-clockwise from the world X axis) in steps of
// the inline bin size, crossline numbers grow at right angles to it (azimuth plus
// pi/2) in steps of the crossline bin size.
public class Grid3D_Conversion implements Cloneable
{
    // world coordinates of the node last set by setInlineCrossline
    public double WorldX;
    public double WorldY;

    protected double originX;
    protected double originY;
    protected double azimuth;
    protected double inlineBinSize = 1.0;
    protected double crosslineBinSize = 1.0;
    protected int firstInline = 1;
    protected int firstCrossline = 1;
    protected int inlineCount = 1;
    protected int crosslineCount = 1;
    // world length covered along the inline and crossline directions
    protected double inlineExtent;
    protected double crosslineExtent;

    public void setInlineCrossline(int inline, int crossline)
    {
        double along = (inline - firstInline) * inlineBinSize;
        double across = (crossline - firstCrossline) * crosslineBinSize;
        double cos = Math.cos(azimuth);
        double sin = Math.sin(azimuth);
        WorldX = originX + along * cos - across * sin;
        WorldY = originY + along * sin + across * cos;
    }

    // Places the grid: its first node at the origin, inlines along the azimuth, covering the
    // given extents at the current bin sizes.
    public void setFrame(double originX, double originY, double azimuth, double inlineExtent, double crosslineExtent)
    {
        this.originX = originX;
        this.originY = originY;
        this.azimuth = azimuth;
        this.inlineExtent = inlineExtent;
        this.crosslineExtent = crosslineExtent;
        prepareRangeFinder();
    }

    public int firstInline()
    {
        return firstInline;
    }

    public int firstCrossline()
    {
        return firstCrossline;
    }

    public int inlineCount()
    {
        return inlineCount;
    }

    public int crosslineCount()
    {
        return crosslineCount;
    }

    public double inlineBinSize()
    {
        return inlineBinSize;
    }

    public double crosslineBinSize()
    {
        return crosslineBinSize;
    }

    public void setBinSize(double inlineBinSize, double crosslineBinSize)
    {
        this.inlineBinSize = inlineBinSize;
        this.crosslineBinSize = crosslineBinSize;
    }

    // Sizes the grid for the current bin sizes: enough nodes to cover the
    // same extent from the same origin.
    public void prepareRangeFinder()
    {
        inlineCount = 1 + (int) Math.ceil(inlineExtent / inlineBinSize - 1.0E-9);
        crosslineCount = 1 + (int) Math.ceil(crosslineExtent / crosslineBinSize - 1.0E-9);
    }

    @Override
    public Grid3D_Conversion clone()
    {
        try {
            return (Grid3D_Conversion) super.clone();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return null;
    }
}
