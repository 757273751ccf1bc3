package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.DataType;

import java.io.Serializable;

public class EnsembleHeaderDictionary$Entry implements Serializable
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

    public EnsembleHeaderDictionary$Entry(String table, String col, DataType preferredtype, int index)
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

    public EnsembleHeaderDictionary$Entry(String table, String col, DataType preferredtype, int index, int arraylength)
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

    public EnsembleHeaderDictionary$Entry createExactCopy()
    {
        return new EnsembleHeaderDictionary$Entry(this.Table, this.Column, this.PreferredType, this.Index, this.ArrayLength);
    }
}
