/*
 * Keeps each column as a typed array, with every array holding capacity rows and growing by
 * doubling as rows are appended. The storage_ overrides add, append, delete and clear rows in
 * these arrays. The get and put methods choose the array's type from the inherited columnTypes, so
 * each entry there must match the array allocate made for that column.
 */
package com.SoldeBex.Data;

import java.util.ArrayList;
import java.util.Arrays;

// A table kept in memory: one array per column, in the column's type.
public class Table_Memory extends Table_Abstract
{
    protected static final int INITIAL_CAPACITY = 64;

    protected ArrayList<Object> columns = new ArrayList<Object>();
    protected int capacity = INITIAL_CAPACITY;

    @Override
    protected void storage_addColumn(DataType type)
    {
        Object values = allocate(type, capacity);
        // Existing rows of a new text column read as "" rather than null.
        if (type == DataType.Text) Arrays.fill((String[]) values, "");
        columns.add(values);
    }

    @Override
    protected void storage_appendRow(int row)
    {
        // Grows to at least double: with capacity 64, appending row 64 resizes every column to
        // 128.
        if (row >= capacity) resize(Math.max(2 * capacity, row + 1));
        // The slot is reset because it may still hold a value left by a deleted row or by a clear
        // without release.
        for (int col = 0; col < columns.size(); col++) {
            if (columnTypes.get(col) == DataType.Text) text_put(row, col, "");
            else number_put(row, col, 0.0);
        }
    }

    @Override
    protected void storage_deleteRow(int row)
    {
        for (Object values : columns) {
            // Shifts the later values down one place; with rows 5 and row 1 it moves three values,
            // and the last slot is left for the next append to overwrite.
            System.arraycopy(values, row + 1, values, row, rows - row - 1);
        }
    }

    @Override
    protected void storage_clear(boolean releaseMemory)
    {
        // Without releaseMemory the arrays keep their size and old contents, which later appends
        // overwrite.
        if (releaseMemory) resize(INITIAL_CAPACITY);
    }

    @Override
    protected double number_get(int row, int col)
    {
        Object values = columns.get(col);
        switch (columnTypes.get(col)) {
            case Int:
                return ((int[]) values)[row];
            case Short:
                return ((short[]) values)[row];
            case Float:
                return ((float[]) values)[row];
            default:
                return ((double[]) values)[row];
        }
    }

    @Override
    protected void number_put(int row, int col, double value)
    {
        Object values = columns.get(col);
        switch (columnTypes.get(col)) {
            // Int and Short round half up, so 2.5 stores 3 and -2.5 stores -2; a rounded value
            // outside the short range keeps only its low 16 bits.
            case Int:
                ((int[]) values)[row] = (int) Math.round(value);
                break;
            case Short:
                ((short[]) values)[row] = (short) Math.round(value);
                break;
            case Float:
                ((float[]) values)[row] = (float) value;
                break;
            default:
                ((double[]) values)[row] = value;
        }
    }

    @Override
    protected String text_get(int row, int col)
    {
        return ((String[]) columns.get(col))[row];
    }

    @Override
    protected void text_put(int row, int col, String value)
    {
        ((String[]) columns.get(col))[row] = value;
    }

    // gives every column room for the given number of rows, keeping the values that fit
    protected void resize(int newCapacity)
    {
        for (int col = 0; col < columns.size(); col++) {
            Object values = allocate(columnTypes.get(col), newCapacity);
            // Only the rows that fit are copied, so shrinking drops any rows beyond newCapacity.
            System.arraycopy(columns.get(col), 0, values, 0, Math.min(capacity, newCapacity));
            columns.set(col, values);
        }
        capacity = newCapacity;
    }

    protected static Object allocate(DataType type, int length)
    {
        switch (type) {
            case Int:
                return new int[length];
            case Short:
                return new short[length];
            case Float:
                return new float[length];
            case Double:
                return new double[length];
            default:
                return new String[length];
        }
    }
}
