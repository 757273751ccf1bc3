package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

// One side (shots or receivers) of the survey geometry: its station table, the map
// station number -> table row, the station coordinates and edge flags by row. The
// "lines" are the refraction layers; the table holds one delay-time column per line.
public class TraceSide {

    private static final String X_COLUMN = "X";
    private static final String Y_COLUMN = "Y";

    // stations closer than this to the border of the side's extent are edge stations
    public double arcInputFactor;
    public boolean processPat;
    public boolean overrideOffsets;
    public Table_Abstract values;
    public HashMap_Integer pointIndex;
    public boolean[] edgeFlags;
    public double[] xCoords;
    public double[] yCoords;

    protected int lineCount;

    public TraceSide(Table_Abstract table, HashMap_Integer stations, int lineCount) {
        values = table;
        pointIndex = stations;
        this.lineCount = lineCount;
        readCoordinates();
        findEdges(false);
    }

    // The mean delay time of the line over the side's stations (0 without column or stations).
    public double getLineOffset(int line) {
        String column = Pecos.getColNameDT(line);
        if (!values.column_exists(column) || values.row_count() == 0) {
            return 0.0;
        }
        int col = values.column_indexOfColumn(column);
        double sum = 0.0;
        for (int row = 0; row < values.row_count(); row++) {
            sum += values.getDouble(row, col);
        }
        return sum / values.row_count();
    }

    // Adds the offset to the line's delay time of every station.
    public void applyLineOffset(int line, double offset) {
        String column = Pecos.getColNameDT(line);
        if (!values.column_exists(column)) {
            return;
        }
        int col = values.column_indexOfColumn(column);
        for (int row = 0; row < values.row_count(); row++) {
            values.putDouble(row, col, values.getDouble(row, col) + offset);
        }
    }

    // Makes sure every line has its delay-time column, then re-reads the coordinates and
    // finds the edge stations; in profile space the stations lie along x, so only x counts.
    public void prepare(boolean inProfileSpace) {
        try {
            for (int line = 1; line <= lineCount; line++) {
                values.column_append(Pecos.getColNameDT(line), DataType.Double);
            }
            readCoordinates();
            findEdges(inProfileSpace);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // After changed settings: prepares the side again, then per line removes the line offset
    // (overrideOffsets) and gives the edge stations the mean delay of the inner ones (processPat).
    public void applyChanges(boolean changed, boolean inProfileSpace) {
        if (!changed) {
            return;
        }
        prepare(inProfileSpace);
        for (int line = 1; line <= lineCount; line++) {
            if (overrideOffsets) {
                applyLineOffset(line, -getLineOffset(line));
            }
            if (processPat) {
                fillEdges(values.column_indexOfColumn(Pecos.getColNameDT(line)));
            }
        }
    }

    protected void fillEdges(int col) {
        double sum = 0.0;
        int count = 0;
        for (int row = 0; row < edgeFlags.length; row++) {
            if (!edgeFlags[row]) {
                sum += values.getDouble(row, col);
                count++;
            }
        }
        if (count == 0) {
            return;
        }
        for (int row = 0; row < edgeFlags.length; row++) {
            if (edgeFlags[row]) {
                values.putDouble(row, col, sum / count);
            }
        }
    }

    protected void readCoordinates() {
        int rows = values.row_count();
        xCoords = new double[rows];
        yCoords = new double[rows];
        int xCol = values.column_indexOfColumn(X_COLUMN);
        int yCol = values.column_indexOfColumn(Y_COLUMN);
        for (int row = 0; row < rows; row++) {
            xCoords[row] = values.getDouble(row, xCol);
            yCoords[row] = values.getDouble(row, yCol);
        }
    }

    protected void findEdges(boolean inProfileSpace) {
        int rows = xCoords.length;
        edgeFlags = new boolean[rows];
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int row = 0; row < rows; row++) {
            minX = Math.min(minX, xCoords[row]);
            maxX = Math.max(maxX, xCoords[row]);
            minY = Math.min(minY, yCoords[row]);
            maxY = Math.max(maxY, yCoords[row]);
        }
        for (int row = 0; row < rows; row++) {
            double border = Math.min(xCoords[row] - minX, maxX - xCoords[row]);
            if (!inProfileSpace) {
                border = Math.min(border, Math.min(yCoords[row] - minY, maxY - yCoords[row]));
            }
            edgeFlags[row] = border <= arcInputFactor;
        }
    }
}
