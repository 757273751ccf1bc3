/*
 * Tracks an inclusive integer min/max that grows as values are added, with a flag marking whether
 * any value has been added yet.
 */
package com.SoldeBex.Shared;

public class Range_Int
{
  /**
   * While false, the min and max fields mean nothing and the getters throw.
   */
  protected boolean m_rangeValid = false;
  protected int m_rangeMin = 0;
  protected int m_rangeMax = 0;

  private static final String RANGE_ERROR = "".intern();

  /**
   * Bounds are inclusive: with range [2,5], 5 is inside and 6 is not.
   */
  public boolean insideRange(int val)
  {
    boolean inside = true;
    if (!this.m_rangeValid) {
      return false;
    }
    if (val < this.m_rangeMin) {
      inside = false;
    } else if (val > this.m_rangeMax) {
      inside = false;
    }
    return inside;
  }

  /**
   * Only the flag is reset, so the next expanded value replaces the old bounds.
   */
  public void clearRange()
  {
    this.m_rangeValid = false;
  }

  public boolean rangeValid()
  {
    return this.m_rangeValid;
  }

  public int range()
    throws Exception
  {
    if (!this.m_rangeValid) {
      throw new Exception(RANGE_ERROR);
    }
    // A range built from one value gives 0.
    return this.m_rangeMax - this.m_rangeMin;
  }

  public int rangeMin() throws Exception
  {
    if (!this.m_rangeValid) {
      throw new Exception(RANGE_ERROR);
    }
    return this.m_rangeMin;
  }

  public int rangeMax() throws Exception
  {
    if (!this.m_rangeValid) {
      throw new Exception(RANGE_ERROR);
    }
    return this.m_rangeMax;
  }

  /**
   * A null or empty range leaves this one unchanged.
   */
  public void expandRange(Range_Int rng)
  {
    try
    {
      if (rng == null) {
        return;
      }
      if (!rng.rangeValid()) {
        return;
      }
      expandRange(rng.rangeMax());
      expandRange(rng.rangeMin());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The first value goes through expandRange(int) so an empty range starts from it; {4,1,9} on an
   * empty range gives [1,9].
   */
  public void expandRange(int[] vals)
  {
    try {
      if (vals == null) {
        return;
      }
      if (vals.length < 1) {
        return;
      }
      expandRange(vals[0]);
      for (int i = 1; i < vals.length; i++) {
        this.m_rangeMin = Math.min(this.m_rangeMin, vals[i]);
        this.m_rangeMax = Math.max(this.m_rangeMax, vals[i]);
      }
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  /**
   * The first value sets both bounds; later values only widen them.
   */
  public void expandRange(int val) {
    if (this.m_rangeValid) {
      this.m_rangeMin = Math.min(this.m_rangeMin, val);
      this.m_rangeMax = Math.max(this.m_rangeMax, val);
    } else {
      this.m_rangeMin = val;
      this.m_rangeMax = val;
    }
    this.m_rangeValid = true;
  }
}
