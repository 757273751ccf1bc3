/*
 * Holds a list of double ranges and tests whether a value falls in any of them.
 */
package com.SoldeBex.Shared;

import java.util.ArrayList;

public class Range_Double_List
{
  protected ArrayList<Range_Double> m_list = new ArrayList<Range_Double>();

  /**
   * Stops at the first range containing the value; an exception is printed and ends the search
   * early.
   */
  public boolean insideList(double val)
  {
    boolean inside = false;
    try
    {
      for (Range_Double rng : this.m_list)
      {
        inside = rng.insideRange(val);
        if (inside)
        {
          return true;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return inside;
  }

  public int size()
  {
    return this.m_list.size();
  }

  /**
   * An invalid index is caught and printed, and null is returned.
   */
  public Range_Double get(int idx)
  {
    try
    {
      return this.m_list.get(idx);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  public void clear()
  {
    this.m_list.clear();
  }

  /**
   * Each call appends a new range; overlapping ranges are never merged.
   */
  public void add(double min, double max)
  {
    Range_Double rng = new Range_Double();
    rng.expandRange(max);
    rng.expandRange(min);
    this.m_list.add(rng);
  }
}
