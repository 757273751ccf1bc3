package com.SoldeBex.Map;

import java.util.ArrayList;
import java.util.LinkedHashMap;

// A map from one to three int keys to a value. The value comes first in put.
public class HashMap_Integers<V>
{
    protected LinkedHashMap<HashKey_Integer, V> map = new LinkedHashMap<HashKey_Integer, V>();

    public void put(V value, int... keys)
    {
        map.put(new HashKey_Integer(keys), value);
    }

    public boolean containsKey(int... keys)
    {
        return map.containsKey(new HashKey_Integer(keys));
    }

    // null when there is no such key
    public V get(int... keys)
    {
        return map.get(new HashKey_Integer(keys));
    }

    // the values in the order their keys were first put
    public ArrayList<V> getValues()
    {
        return new ArrayList<V>(map.values());
    }

    public int size()
    {
        return map.size();
    }

    public void clear()
    {
        map.clear();
    }
}
