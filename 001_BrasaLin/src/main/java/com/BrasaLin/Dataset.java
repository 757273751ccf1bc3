package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

/**
 * One layer of the open project's model, with the ranges of its columns over the shot and receiver tables.
 */
public class Dataset {

    protected int index;

    public Dataset(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return "Layer " + (index + 1);
    }

    public ItemKind getKind() {
        return index == AppContext.getInstance().layerCount() - 1 ? ItemKind.HalfSpace : ItemKind.Layer;
    }

    /** The range of the layer's column of that kind; not valid when no station has the column. */
    public Range_Double getRange(DataKind kind) {
        Range_Double range = new Range_Double();
        try {
            AppContext appContext = AppContext.getInstance();
            String column = appContext.columnName(index, kind);
            for (Table_Abstract table : new Table_Abstract[] { appContext.shotTable(), appContext.receiverTable() }) {
                int col = table.column_indexOfColumn(column);
                for (int row = 0; col >= 0 && row < table.row_count(); row++) {
                    range.expandRange(table.getDouble(row, col));
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return range;
    }
}
