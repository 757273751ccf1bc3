/*
 * Tests the integer-keyed maps: an int map that returns -1 for a missing key, a generic map keyed
 * by one to three ints, and equality of the key objects by value.
 */
package com.SoldeBex.Map;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class HashMapIntegerTest
{
    @Test
    void intMapLooksUpByKey()
    {
        HashMap_Integer map = new HashMap_Integer();
        map.put(1001, 0);
        map.put(-5, 7);
        // A second put with key 1001 replaces 0 with 3.
        map.put(1001, 3);
        assertTrue(map.containsKey(1001));
        assertEquals(3, map.get(1001));
        assertEquals(7, map.get(-5));
        assertFalse(map.containsKey(0));
        assertEquals(-1, map.get(0));
    }

    @Test
    void multiKeyMapTellsKeyCountsAndOrderApart()
    {
        HashMap_Integers<String> map = new HashMap_Integers<String>();
        map.put("a", 1);
        map.put("b", 1, 0);
        map.put("c", 1, 0, 0);
        // Both the number and the order of ints matter: (1), (1,0), (1,0,0) and (0,1) are four
        // separate keys.
        map.put("d", 0, 1);
        assertEquals("a", map.get(1));
        assertEquals("b", map.get(1, 0));
        assertEquals("c", map.get(1, 0, 0));
        assertEquals("d", map.get(0, 1));
        assertFalse(map.containsKey(0, 0, 1));
        assertNull(map.get(2));
        map.put("b2", 1, 0);
        assertEquals(4, map.size());
        // Replacing the value at (1, 0) keeps the size at 4, and getValues lists b2 where b was.
        assertEquals(List.of("a", "b2", "c", "d"), map.getValues());
        map.clear();
        assertEquals(0, map.size());
        assertFalse(map.containsKey(1));
    }

    @Test
    void keysCompareByValue()
    {
        assertEquals(new HashKey_Integer(3, 4), new HashKey_Integer(3, 4));
        assertEquals(new HashKey_Integer(3, 4).hashCode(), new HashKey_Integer(3, 4).hashCode());
        assertNotEquals(new HashKey_Integer(3, 4), new HashKey_Integer(4, 3));
        // (1) and (1, 0) differ, so a trailing zero is not ignored.
        assertNotEquals(new HashKey_Integer(1), new HashKey_Integer(1, 0));
    }
}
