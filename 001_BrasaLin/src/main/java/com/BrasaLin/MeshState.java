/*
 * Fields only: a grid origin, cell size and row and column counts, two integer-keyed maps of node
 * entries, a float buffer starting at ten values, element entries and an ensemble, read and
 * written directly by classes of the package.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integers;

import java.util.ArrayList;

public class MeshState {

    protected int signature = 2770071;
    protected double minX,minY,cellSize;
    protected int rowCount,columnCount;
    protected HashMap_Integers<NodeEntry> firstIndex = new HashMap_Integers<>();
    protected HashMap_Integers<NodeEntry> secondIndex = new HashMap_Integers<>();
    protected float[] values = new float[10];
    protected ArrayList<ElementEntry> items = new ArrayList<>();
    protected Ensemble ensemble = new Ensemble();
}
