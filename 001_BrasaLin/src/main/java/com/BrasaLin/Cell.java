package com.BrasaLin;

/**
 * One cell of a grid: its column, row and envelope.
 */
public class Cell {
    public final int column;
    public final int row;
    protected final Envelope envelope;

    public Cell(int column, int row, Envelope envelope) {
        this.column = column;
        this.row = row;
        this.envelope = envelope;
    }

    public Envelope getEnvelope() {
        return envelope;
    }
}
