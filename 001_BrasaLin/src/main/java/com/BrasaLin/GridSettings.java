package com.BrasaLin;

/**
 * The four grid values the analysis menu asks for: the replacement velocity, the cell size, and the
 * lowest and highest value kept in the grid.
 */
public class GridSettings {
    public double replacementVelocity;
    public double cellSize;
    public double minValue;
    public double maxValue;
}
