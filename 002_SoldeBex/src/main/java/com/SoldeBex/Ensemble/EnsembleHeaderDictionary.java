package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.DataType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The header entries of an ensemble. Each entry is keyed by (table, column)
 * and its Index is the position of its value in every trace header.
 */
public class EnsembleHeaderDictionary implements Serializable
{
    protected ArrayList<Entry> entries = new ArrayList<>();

    public int size()
    {
        return entries.size();
    }

    public Entry getEntry(int index)
    {
        return entries.get(index);
    }

    // Returns the index of the entry, or -1 when there is none
    public int getEntryIndex(String table, String column)
    {
        Entry entry = find(table, column);
        if (entry == null) return -1;
        return entry.Index;
    }

    public boolean containsEntry(String table, String column)
    {
        return find(table, column) != null;
    }

    // Adds the entry unless it exists already; returns its index either way
    public int addEntry(String table, String column, DataType preferredType)
    {
        Entry entry = find(table, column);
        if (entry != null) return entry.Index;
        entry = new Entry(table, column, preferredType, entries.size());
        entries.add(entry);
        return entry.Index;
    }

    // Returns null when there is no such entry
    public DataType getPreferredType(String table, String column)
    {
        Entry entry = find(table, column);
        if (entry == null) return null;
        return entry.PreferredType;
    }

    // The type of the entry at an index (Double when the index is unknown)
    DataType typeOf(int index)
    {
        if (index < 0 || index >= entries.size()) return DataType.Double;
        return entries.get(index).PreferredType;
    }

    EnsembleHeaderDictionary createExactCopy()
    {
        EnsembleHeaderDictionary copy = new EnsembleHeaderDictionary();
        for (Entry entry : entries)
            copy.entries.add(entry.createExactCopy());
        return copy;
    }

    protected Entry find(String table, String column)
    {
        for (Entry entry : entries)
        {
            if (entry.Table.equalsIgnoreCase(table) && entry.Column.equalsIgnoreCase(column))
                return entry;
        }
        return null;
    }

    public static class Entry implements Serializable
    {
        public int Index = -999999;
        public String Table;
        public String Column;
        public DataType PreferredType;
        public int ConnectedColumnIndex = -999;
        public DataType ConnectedColumnType;
        public int ArrayLength = 1;

        private static final String[] reservedColumnNames = {
            decode(""),
            decode("")
        };

        // XOR-decodes an encoded string with a repeating five-value key
        private static String decode(String encoded)
        {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 88;
                        break;
                    case 1:
                        key = 54;
                        break;
                    case 2:
                        key = 4;
                        break;
                    case 3:
                        key = 30;
                        break;
                    default:
                        key = 126;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        public Entry(String table, String col, DataType preferredtype, int index)
        {
            this.Table = table;
            this.Column = col;
            this.PreferredType = preferredtype;
            this.Index = index;

            // The match count against the reserved column names is not used further
            int matchCount = 0;
            if (this.Column.equals(reservedColumnNames[0]) || this.Column.equals(reservedColumnNames[1]))
                matchCount++;
        }

        public Entry(String table, String col, DataType preferredtype, int index, int arraylength)
        {
            this.Table = table;
            this.Column = col;
            this.PreferredType = preferredtype;
            this.Index = index;
            this.ArrayLength = arraylength;

            // The match count against the reserved column names is not used further
            int matchCount = 0;
            if (this.Column.equals(reservedColumnNames[0]) || this.Column.equals(reservedColumnNames[1]))
                matchCount++;
        }

        public Entry createExactCopy()
        {
            Entry copy = new Entry(this.Table, this.Column, this.PreferredType, this.Index, this.ArrayLength);
            copy.ConnectedColumnIndex = this.ConnectedColumnIndex;
            copy.ConnectedColumnType = this.ConnectedColumnType;
            return copy;
        }
    }
}
