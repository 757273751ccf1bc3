package com.SoldeBex.Geometry;

import java.util.ArrayList;

/**
 * A station found again with other values: its id, line, point and row, and the columns that differ.
 */
public class TableParserConflict
{
    public int ID;
    public int Line;
    public int Point;
    public int Index;
    public ArrayList<ConflictColumn> Columns = new ArrayList<ConflictColumn>();

    /** A column whose value differs, with the station's first value. */
    public static class ConflictColumn
    {
        public String Name;
        public double InitialValue;
    }
}
