package com.SoldeBex.Data.TraceTable.Huge;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;

import java.util.ArrayList;

// A table of traces too large for memory: rows are indexed by long and kept
// on disk in sections, one section in memory at a time.
public interface ITraceTable
{
    long rowCount();

    int column_count();

    String column_name(int col);

    DataType column_type(int col);

    boolean column_exists(String columnName);

    int column_indexOfColumn(String columnName);

    ArrayList<String> columns();

    int getInt(long row, int col);

    float getFloat(long row, int col);

    String getString(long row, int col);

    void putInt(long row, int col, int value);

    void putFloat(long row, int col, float value);

    // writes the section held in memory back to disk
    void saveCurrentSection();

    // adds rows (at 0) to the end of the table
    void addRows(long count);

    // whether a new column of the type no longer fits in the room kept free in each row
    boolean needToExpandTableMemory(DataType type);

    // stores the ensemble's values of a header in the column of that name, for the rows of its traces
    void mergeHeaderValue(Ensemble ensemble, String header) throws Exception;
}
