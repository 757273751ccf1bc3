/*
 * Holds the smallest and largest of the values given to expandRange. It is invalid until the first
 * value arrives; until then insideRange is false and the getters throw.
 */
package com.SoldeBex.Shared;

public class Range_Double
{
    protected boolean m_rangeValid = false;
    protected double m_rangeMin = 0;
    protected double m_rangeMax = 0;

    private static final String RANGE_ERROR = "Range is not valid";

    public boolean insideRange(double val)
    {
        if (!this.m_rangeValid) {
            return false;
        }
        // Both bounds are inclusive; after expanding by 2 and 5, both 2 and 5 are inside.
        return val >= this.m_rangeMin && val <= this.m_rangeMax;
    }

    public boolean rangeValid()
    {
        return this.m_rangeValid;
    }

    public double rangeMin() throws Exception
    {
        if (!this.m_rangeValid) {
            throw new Exception(RANGE_ERROR);
        }
        return this.m_rangeMin;
    }

    public double rangeMax() throws Exception
    {
        if (!this.m_rangeValid) {
            throw new Exception(RANGE_ERROR);
        }
        return this.m_rangeMax;
    }

    public void expandRange(double val)
    {
        if (this.m_rangeValid) {
            this.m_rangeMin = Math.min(this.m_rangeMin, val);
            this.m_rangeMax = Math.max(this.m_rangeMax, val);
        } else {
            // The first value sets both bounds, so the range holds no leftover default zero.
            this.m_rangeMin = val;
            this.m_rangeMax = val;
        }
        this.m_rangeValid = true;
    }
}
