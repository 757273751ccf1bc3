package com.SoldeBex.Map;

import java.util.Arrays;

// A composite key of one or more ints, compared by value.
public class HashKey_Integer
{
    protected int[] keys;

    public HashKey_Integer(int... keys)
    {
        this.keys = keys.clone();
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof HashKey_Integer && Arrays.equals(keys, ((HashKey_Integer) other).keys);
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(keys);
    }
}
