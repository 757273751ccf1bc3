/*
 * Records an index range and step together with a growing list of integer values that begins with
 * a start value.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class ValueGroup
{

  public int startIndex;

  public int endIndex;

  public int step;

  public ArrayList<Integer> values;

  final SummaryTab owner;

  public ValueGroup(SummaryTab theOwner, int startIdx, int endIdx, int theStep, int startValue)
  {
    owner = theOwner;
    values = new ArrayList<Integer>();
    startIndex = startIdx;
    endIndex = endIdx;
    step = theStep;
    // The list therefore starts with one entry; addValue appends after it in call order and keeps
    // duplicates.
    values.add(Integer.valueOf(startValue));
  }

  public void addValue(int newValue)
  {
    values.add(Integer.valueOf(newValue));
  }
}
