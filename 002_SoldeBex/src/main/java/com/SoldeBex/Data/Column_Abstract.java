package com.SoldeBex.Data;

/**
 * One column of values indexed by position, such as the header values
 * of one ensemble trace indexed by dictionary entry.
 */
public abstract class Column_Abstract
{
    public abstract int getInt(int index);

    public abstract double getDouble(int index);

    public abstract float getFloat(int index);

    public abstract String getString(int index);

    public abstract boolean getBool(int index);

    public abstract void putInt(int index, int value);

    public abstract void putDouble(int index, double value);

    public abstract void putFloat(int index, float value);
}
