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

    // A grid over the project at the given crossline and inline steps holding the column's values at the
    // shot and receiver stations; with extrapolate set they are spread over the whole grid.
    public static VelocityGrid createGrid(double crosslineStep, double inlineStep, String column, boolean extrapolate) {
        AppContext context = AppContext.getInstance();
        VelocityGrid grid = context.createVelocityGrid(inlineStep, crosslineStep, 0);
        for (Table_Abstract table : new Table_Abstract[] { context.shotTable(), context.receiverTable() }) {
            int x = table.column_indexOfColumn("X");
            int y = table.column_indexOfColumn("Y");
            int value = table.column_indexOfColumn(column);
            for (int row = 0; x >= 0 && y >= 0 && value >= 0 && row < table.row_count(); row++) {
                grid.addSample(table.getDouble(row, x), table.getDouble(row, y), table.getFloat(row, value), 1.0f);
            }
        }
        grid.interpolate(0, extrapolate);
        return grid;
    }

    // the named lists kept for the program's pages (see getList)
    protected static final java.util.HashMap<String, java.util.List<Comparable>> lists = new java.util.HashMap<String, java.util.List<Comparable>>();

    // True when the column already exists in the shot table (shots) or the receiver table (receivers),
    // so that using the name needs confirmation.
    public static boolean checkName(String column, boolean shots, boolean receivers) {
        AppContext context = AppContext.getInstance();
        return (shots && context.shotTable().column_exists(column)) || (receivers && context.receiverTable().column_exists(column));
    }

    // Keeps the column's values in the shot and receiver tables within min and max.
    public static void setLimits(String column, double min, double max) {
        AppContext context = AppContext.getInstance();
        for (Table_Abstract table : new Table_Abstract[] { context.shotTable(), context.receiverTable() }) {
            int col = table.column_indexOfColumn(column);
            for (int row = 0; col >= 0 && row < table.row_count(); row++) {
                table.putDouble(row, col, Math.max(min, Math.min(max, table.getDouble(row, col))));
            }
        }
    }

    // The open project's station table of that name (shots or receivers) as a map layer; null for another name.
    public static Object lookup(String name) {
        AppContext context = AppContext.getInstance();
        for (Table_Abstract table : new Table_Abstract[] { context.shotTable(), context.receiverTable() }) {
            if (table.name().equals(name)) {
                return table;
            }
        }
        return null;
    }

    // The list of that name, shared by its users; empty at first.
    public static java.util.List<Comparable> getList(String name) {
        java.util.List<Comparable> list = lists.get(name);
        if (list == null) {
            list = new java.util.ArrayList<Comparable>();
            lists.put(name, list);
        }
        return list;
    }
}
