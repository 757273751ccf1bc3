/*
 * Coordinate arrays and a selection flag, bound to their VertexStore.
 */
package com.BrasaLin;

public class VertexRecord {
    public float[] xValues,yValues;
    public boolean selected;
    final VertexStore owner;

    protected VertexRecord(VertexStore store) {owner = store; }
}
