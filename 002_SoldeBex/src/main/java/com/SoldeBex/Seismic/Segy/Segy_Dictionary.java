package com.SoldeBex.Seismic.Segy;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Which bytes of a SEG-Y trace header hold which ensemble header entry (table, column).
 */
public class Segy_Dictionary
{
    /** How a value read from the trace header is scaled: by the header's coordinate or elevation scalar. */
    public enum Modification
    {
        None,
        CoordinateScalar,
        ElevationScalar
    }

    /** One header value: its byte offset and type in the trace header, its type in the ensemble. */
    public static class Entry
    {
        public String Table;
        public String Column;
        public DataType FileType = DataType.Int;
        public DataType MemoryType = DataType.Double;
        public int ByteOffset = 0;
        public Segy_Dictionary.Modification Modification = Segy_Dictionary.Modification.None;
        public int Count = 1;
        // An entry that is not valid is not in the file: readers give it DefaultValue
        public boolean Valid = true;
        public double DefaultValue = 0.0;

        Entry(String table, String column)
        {
            Table = table;
            Column = column;
        }

        // The value of the trace whose header starts at traceStart, scaled as the modification says
        double read(ByteBuffer bytes, int traceStart)
        {
            int position = traceStart + ByteOffset;
            double value;
            switch (FileType)
            {
                case Short:
                    value = bytes.getShort(position);
                    break;
                case Float:
                    value = bytes.getFloat(position);
                    break;
                case Double:
                    value = bytes.getDouble(position);
                    break;
                default:
                    value = bytes.getInt(position);
                    break;
            }
            if (Modification == Segy_Dictionary.Modification.CoordinateScalar)
                return scaled(value, bytes.getShort(traceStart + Segy.CoordinateScalarOffset));
            if (Modification == Segy_Dictionary.Modification.ElevationScalar)
                return scaled(value, bytes.getShort(traceStart + Segy.ElevationScalarOffset));
            return value;
        }

        void write(ByteBuffer bytes, int traceStart, double value)
        {
            int position = traceStart + ByteOffset;
            switch (FileType)
            {
                case Short:
                    bytes.putShort(position, (short) Math.round(value));
                    break;
                case Float:
                    bytes.putFloat(position, (float) value);
                    break;
                case Double:
                    bytes.putDouble(position, value);
                    break;
                default:
                    bytes.putInt(position, (int) Math.round(value));
                    break;
            }
        }

        // SEG-Y scalars multiply when positive and divide when negative; 0 means 1
        static double scaled(double value, short scalar)
        {
            if (scalar > 0) return value * scalar;
            if (scalar < 0) return value / -scalar;
            return value;
        }
    }

    protected ArrayList<Entry> entries = new ArrayList<>();

    // Starts with the shot and receiver coordinates at their standard bytes
    public Segy_Dictionary()
    {
        addEntry(Ensemble.ShotTable, "X", DataType.Int, DataType.Double, 72, Modification.CoordinateScalar, 1);
        addEntry(Ensemble.ShotTable, "Y", DataType.Int, DataType.Double, 76, Modification.CoordinateScalar, 1);
        addEntry(Ensemble.ReceiverTable, "X", DataType.Int, DataType.Double, 80, Modification.CoordinateScalar, 1);
        addEntry(Ensemble.ReceiverTable, "Y", DataType.Int, DataType.Double, 84, Modification.CoordinateScalar, 1);
    }

    // Adds the entry, or sets the existing one of that table and column; returns it
    public Entry addEntry(String table, String column, DataType fileType, DataType memoryType, int byteOffset, Modification modification, int count)
    {
        Entry entry = getEntry(table, column);
        if (entry == null)
        {
            entry = new Entry(table, column);
            entries.add(entry);
        }
        entry.FileType = fileType;
        entry.MemoryType = memoryType;
        entry.ByteOffset = byteOffset;
        entry.Modification = modification;
        entry.Count = count;
        entry.Valid = true;
        return entry;
    }

    // Returns null when there is no such entry
    public Entry getEntry(String table, String column)
    {
        for (Entry entry : entries)
        {
            if (entry.Table.equalsIgnoreCase(table) && entry.Column.equalsIgnoreCase(column))
                return entry;
        }
        return null;
    }

    // A new entry is not yet placed in the file, so it is not valid
    public Entry getEntry_Create(String table, String column)
    {
        Entry entry = getEntry(table, column);
        if (entry == null)
        {
            entry = new Entry(table, column);
            entry.Valid = false;
            entries.add(entry);
        }
        return entry;
    }

    public boolean hasEntry(String table, String column)
    {
        return getEntry(table, column) != null;
    }

    public void removeEntry(String table, String column)
    {
        entries.remove(getEntry(table, column));
    }

    // The columns of the table's entries, in the order they were added
    public ArrayList<String> columns(String table)
    {
        ArrayList<String> columns = new ArrayList<>();
        for (Entry entry : entries)
        {
            if (entry.Table.equalsIgnoreCase(table)) columns.add(entry.Column);
        }
        return columns;
    }
}
