/*
 * Holds a labelled value range with a description, tied to the HeaderRangeLegend passed in at
 * construction.
 */
package com.BrasaLin;

public class AnnotatedRange
{

  public String label;

  public String description;

  public double minValue;

  public double maxValue;

  final HeaderRangeLegend owner;

  protected AnnotatedRange(HeaderRangeLegend panel)
  {
    owner = panel;
    label = "";
    description = "";
    minValue = 0.0;
    maxValue = 0.0;
  }
}
