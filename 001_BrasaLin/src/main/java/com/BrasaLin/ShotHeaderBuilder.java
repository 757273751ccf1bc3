package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Gives the traces of an ensemble the values of their shot: the shot table's number columns become shot headers,
 * taken from the row whose ID is the trace's shot station.
 */
public class ShotHeaderBuilder {
    public static ShotHeaderBuilder getInstance() {
        return instance;
    }

    public void addHeaders(Ensemble ensemble) {
        addHeaders(ensemble, AppContext.getInstance().shotTable(), Ensemble.ShotTable);
    }

    /** Adds the table's number columns under the group; each trace's station is its trace header of the group's name. */
    protected void addHeaders(Ensemble ensemble, Table_Abstract table, String group) {
        try {
            EnsembleHeaderDictionary dictionary = ensemble.dictionary();
            int station = dictionary.getEntryIndex(Ensemble.TraceTable, group);
            if (station < 0) {
                return;
            }
            int[] entries = new int[table.column_count()];
            for (int col = 0; col < entries.length; col++) {
                entries[col] = table.column_type(col) == DataType.Text ? -1 : dictionary.addEntry(group, table.column_name(col), table.column_type(col));
            }
            HashMap_Integer rows = table.createMapID();
            for (int i = 0; i < ensemble.traceCount(); i++) {
                Column_Abstract header = ensemble.trace(i).header();
                int row = rows.get(header.getInt(station));
                for (int col = 0; row >= 0 && col < entries.length; col++) {
                    if (entries[col] >= 0) {
                        header.putDouble(entries[col], table.getDouble(row, col));
                    }
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    private static final ShotHeaderBuilder instance = new ShotHeaderBuilder();
}
