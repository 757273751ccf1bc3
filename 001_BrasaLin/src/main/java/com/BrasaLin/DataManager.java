package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

import java.util.ArrayList;

/**
 * The station tables of the open project, looked up by table name.
 */
public class DataManager {
    /** The column names of the project's shot or receiver table of that name; none for another name. */
    public ArrayList<String> getColumnNames(String table) {
        ArrayList<String> names = new ArrayList<String>();
        AppContext context = AppContext.getInstance();
        for (Table_Abstract station : new Table_Abstract[] { context.shotTable(), context.receiverTable() }) {
            for (int col = 0; station.name().equalsIgnoreCase(table) && col < station.column_count(); col++) {
                names.add(station.column_name(col));
            }
        }
        return names;
    }
}
