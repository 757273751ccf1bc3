package com.BrasaLin;

/**
 * A regular grid of columns by rows of equal cells over an envelope.
 */
public class Grid {
    protected final Envelope envelope;
    protected final Cell[][] cells;
    protected final double cellWidth, cellHeight;

    public Grid(Envelope envelope, int columns, int rows) {
        this.envelope = envelope;
        cellWidth = envelope.getWidth() / columns;
        cellHeight = envelope.getHeight() / rows;
        cells = new Cell[columns][rows];
        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                double x = envelope.getMinX() + col * cellWidth;
                double y = envelope.getMinY() + row * cellHeight;
                cells[col][row] = new Cell(col, row, new Envelope(x, y, x + cellWidth, y + cellHeight));
            }
        }
    }

    public Envelope getEnvelope() {
        return envelope;
    }

    /** The cell holding the point (the last column and row hold the envelope's far edges), or null outside. */
    public Cell findCell(Point2 location) {
        int col = Math.min((int) Math.floor((location.getX() - envelope.getMinX()) / cellWidth), cells.length - 1);
        int row = Math.min((int) Math.floor((location.getY() - envelope.getMinY()) / cellHeight), cells[0].length - 1);
        boolean inside = location.getX() <= envelope.getMinX() + envelope.getWidth()
                && location.getY() <= envelope.getMinY() + envelope.getHeight();
        return col >= 0 && row >= 0 && inside ? cells[col][row] : null;
    }

    /** The cell holding the point; a regular grid finds it directly, wherever a search would start. */
    public Cell findCellFrom(Point2 location, Cell start) {
        return findCell(location);
    }
}
