package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Math.Grid3D_Conversion;

// Helpers for the project's station data and the grids laid over it.
public class DataUtils {

    // the grid prepared for the current processing (null until prepareGrid)
    protected static Grid3D_Conversion grid;

    public static void prepareGrid(Grid3D_Conversion conversion) {
        grid = conversion;
    }

    // Forgets the prepared data.
    public static void resetData() {
        grid = null;
    }

    // Gives both station tables the column (Double, 0) where it is missing,
    // so that receivers and shots carry the same per-layer columns.
    public void applyConversion(Table_Abstract receivers, Table_Abstract shots, String column) {
        receivers.column_append(column, DataType.Double);
        shots.column_append(column, DataType.Double);
    }
}
