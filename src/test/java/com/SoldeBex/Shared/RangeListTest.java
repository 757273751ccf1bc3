/*
 * Checks that Range_Double_List finds a value in any of its ranges, and that Range_Int grows over
 * an array while ignoring an invalid range.
 */
package com.SoldeBex.Shared;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RangeListTest
{
    @Test
    void valueIsInsideWhenAnyRangeHoldsIt()
    {
        Range_Double_List list = new Range_Double_List();
        assertFalse(list.insideList(0.0));

        list.add(0.0, 1.0);
        // Bounds given high first still form the range 3 to 5, and both ends count as inside.
        list.add(5.0, 3.0);
        assertEquals(2, list.size());
        assertTrue(list.insideList(0.5));
        assertTrue(list.insideList(3.0));
        assertTrue(list.insideList(5.0));
        assertFalse(list.insideList(2.0));
        assertFalse(list.insideList(5.5));

        list.clear();
        assertFalse(list.insideList(0.5));
    }

    @Test
    void intRangeSpansArrayAndIgnoresInvalidRange() throws Exception
    {
        Range_Int range = new Range_Int();
        // Expanding by an empty range leaves this one invalid.
        range.expandRange(new Range_Int());
        assertFalse(range.rangeValid());

        range.expandRange(new int[] { 7, -3, 12, 4 });
        assertEquals(-3, range.rangeMin());
        assertEquals(12, range.rangeMax());
        // range() is max minus min: 12 - (-3) = 15.
        assertEquals(15, range.range());
        assertTrue(range.insideRange(0));
        assertFalse(range.insideRange(13));
    }
}
