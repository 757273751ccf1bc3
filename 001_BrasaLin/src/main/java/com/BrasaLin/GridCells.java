/*
 * Caches the cells of a Grid in a two-dimensional array covering an envelope, so a location can be
 * mapped to a cell by arithmetic instead of a search. Each slot holds the cell found at the slot's
 * center, located with findCellFrom starting from the cell found for a neighbouring slot. addCells
 * either refills the part of the array covered by the new cells or, when they lie outside the
 * extent, rebuilds the whole array over a larger envelope.
 */
package com.BrasaLin;

import java.awt.Point;
import java.util.Iterator;

public class GridCells {
    /* Cells of a grid cached over an extent, indexed by cell column and row. */

    private Grid source;
    /**
     * Size of one slot in envelope units, fixed by initialize.
     */
    private double cellWidth, cellHeight;
    private Envelope extent;
    /**
     * Indexed as [column][row].
     */
    private Cell[][] cells;

    /* Creates cells over the grid's whole envelope */
    public GridCells(Grid grid, int width, int height) {
        this(grid, width, height, grid.getEnvelope());
    }

    // width and height are size of the partial grid to create, in cell units
    public GridCells(Grid grid, int width, int height, Envelope envelope) {
        initialize(grid, width, height, envelope);
    }

    private void initialize(Grid grid, int width, int height, Envelope envelope){
        source = grid;
        extent = envelope;
        // Example: an envelope 100 wide split into 10 columns gives cellWidth 10, so slot 0 is
        // centred at minX + 5.
        cellWidth = envelope.getWidth() / width;
        cellHeight = envelope.getHeight() / height;
        cells = new Cell[width][height];
        // The first slot is found with a full search; fillRange then seeds each later search from
        // a neighbour.
        fillRange(0, 0, width - 1, height - 1, source.findCell(cellCenter(0, 0)));
    }

    public Cell cellAt(Point2 location) {
        // The index is clamped to the last slot, so a location on the far edge still maps inside
        // the array: with minX 0, width 100 and 10 columns, x = 100 gives 10, clamped to 9; a
        // location more than one slot below the minimum gives a negative index and the array
        // access throws.
        int col = Math.min((int)((location.getX() - extent.getMinX()) / cellWidth), cells.length - 1);
        int row = Math.min((int)((location.getY() - extent.getMinY()) / cellHeight), cells[0].length - 1);
        return cells[col][row];
    }

    public void addCells(Iterator<Cell> cellIterator) {
        // Union of the new cells' envelopes; if the iterator yields nothing it stays empty and the
        // method returns without change.
        Envelope cellEnvelope = new Envelope();
        while (cellIterator.hasNext()) {
            Cell cell = cellIterator.next();
            cellEnvelope = cellEnvelope.union(cell.getEnvelope());
        }
        if (cellEnvelope.isEmpty()){
            return;
        }

        if (!extent.contains(cellEnvelope)) { // grow the extent to include the new cells and rebuild
            // Slot counts are computed from the old extent before initialize replaces it, so the
            // count stays the same and slots grow: 10 columns over 100 units widened to 150 give
            // cellWidth 15.
            initialize(source, (int)(this.extent.getWidth() / cellWidth), (int)(this.extent.getHeight() / cellHeight), extent.union(cellEnvelope));
            return;
        }

        Point minPoint = this.toGridPoint(cellEnvelope.getMinPoint());
        Point maxPoint = toGridPoint(cellEnvelope.getMaxPoint());
        Cell c0 = cellForPoint(minPoint);
        fillRange(minPoint.x, minPoint.y, maxPoint.x, maxPoint.y, c0);
     }

    private void fillRange(int left, int top, int right, int bottom, Cell startCell) {
        // The top slot of each column is searched from the top slot of the previous column, and
        // each lower slot from the slot just above it.
        for (int x = left; x <= right; x++) {
            Cell cell = source.findCellFrom(cellCenter(x, top), startCell);
            cells[x][top] = cell;
            startCell = cell;
            for (int y = top + 1; y <= bottom; y++) {
                cells[x][y] = source.findCellFrom(cellCenter(x, y), cell);
                cell = cells[x][y];
            }
        }
    }

    private Cell cellForPoint(Point point) {
        return (point.x != 0) ? cells[Math.min(0, point.x)][Math.min(0, point.y)] :
            (point.y != 0? cells[Math.min(0, point.x)][Math.min(0, point.y)] :
                    source.findCellFrom(cellCenter(point.x, point.y), null));
    }

    private Point toGridPoint(Point2 location) {
        // Same clamping as cellAt.
        int x = Math.min((int)((location.getX() - extent.getMinX()) / cellWidth), cells.length - 1);
        int y = Math.min((int)((location.getY() - extent.getMinY()) / cellHeight), cells[0].length - 1);
        return new Point(x, y);
    }

    /** Returns the location of the center of the cell at the given column and row. */
    private Point2 cellCenter(int x, int y) {
        // Example: column 2 with minX 0 and cellWidth 10 gives x = 25.
        return new Point2(extent.getMinX() + x * cellWidth + cellWidth / 2,
                extent.getMinY() + y * cellHeight + cellHeight / 2);
    }

}
