package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

import java.util.HashSet;

/**
 * Readies a queried table for saving back: one row per key (first column), the first one kept.
 */
public class TablePreparer {

    public static void prepare(Table_Abstract table) {
        HashSet<String> keys = new HashSet<String>();
        for (int row = 0; row < table.row_count(); row++) {
            if (!keys.add(table.getString(row, 0))) {
                table.row_delete(row);
                row--;
            }
        }
    }
}
