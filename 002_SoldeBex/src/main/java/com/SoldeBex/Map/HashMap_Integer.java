package com.SoldeBex.Map;

import java.util.HashMap;

// A map from an int key (such as an ID) to an int value (such as a table row).
public class HashMap_Integer
{
    protected HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

    public void put(int key, int value)
    {
        map.put(key, value);
    }

    public boolean containsKey(int key)
    {
        return map.containsKey(key);
    }

    // -1 when there is no such key
    public int get(int key)
    {
        Integer value = map.get(key);
        return value == null ? -1 : value;
    }
}
