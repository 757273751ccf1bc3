package com.BrasaLin;

/**
 * The four grid values the analysis menu asks for: the replacement velocity, the cell size, and the
 * lowest and highest value kept in the grid.
 */
public class GridSettings {
    public double parameter1;
    public double parameter2;
    public double parameter3;
    public double parameter4;
}
