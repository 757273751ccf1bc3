package com.SoldeBex.Geometry;

import com.BrasaLin.EnsembleTableImporter;
import com.SoldeBex.Data.Table_Abstract;

/**
 * Builds the rows of a station table from the trace headers of ensembles (the application's EnsembleTableImporter).
 */
public class TableParser extends EnsembleTableImporter
{
    public TableParser(Table_Abstract table, boolean mergeByName)
    {
        super(table, mergeByName);
    }
}
