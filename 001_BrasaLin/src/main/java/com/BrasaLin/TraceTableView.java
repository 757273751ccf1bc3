/*
 * Adapts an ITraceTable to Table_Abstract. The constructor copies the column names and types,
 * names the table as the ensemble trace table, and fixes the row count. Reads go straight to the
 * trace table. Every storage and put override is empty, so writes and structural changes leave the
 * data as it is.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.Pecos;

/**
 * The trace table seen, read only, as a table of at most as many rows as a query returns.
 */
public class TraceTableView extends Table_Abstract {
    protected final ITraceTable traces;

    public TraceTableView(ITraceTable traces) {
        this.traces = traces;
        setName(Ensemble.TraceTable);
        // A null trace table gives a view with no columns and zero rows.
        for (int col = 0; traces != null && col < traces.column_count(); col++) {
            columnNames.add(traces.column_name(col));
            columnTypes.add(traces.column_type(col));
        }
        // The long row count is capped at Pecos.MaxQueryRowCount before the int cast, so rows
        // beyond that cap are never visible.
        rows = traces == null ? 0 : (int) Math.min(traces.rowCount(), Pecos.MaxQueryRowCount);
    }

    @Override
    protected void storage_addColumn(DataType type) {
    }

    @Override
    protected void storage_appendRow(int row) {
    }

    @Override
    protected void storage_deleteRow(int row) {
    }

    @Override
    protected void storage_clear(boolean releaseMemory) {
    }

    @Override
    protected double number_get(int row, int col) {
        // Int columns are read with getInt and all others with getFloat; both are widened to
        // double.
        return columnTypes.get(col) == DataType.Int ? traces.getInt(row, col) : traces.getFloat(row, col);
    }

    @Override
    protected void number_put(int row, int col, double value) {
    }

    @Override
    protected String text_get(int row, int col) {
        return traces.getString(row, col);
    }

    @Override
    protected void text_put(int row, int col, String value) {
    }
}
