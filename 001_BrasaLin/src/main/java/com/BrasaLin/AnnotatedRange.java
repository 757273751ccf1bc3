package com.BrasaLin;

public class AnnotatedRange
{

  public String label;

  public String description;

  public double minValue;

  public double maxValue;

  final LegendPanel2 owner;

  protected AnnotatedRange(LegendPanel2 panel)
  {
    owner = panel;
    label = "";
    description = "";
    minValue = 0.0;
    maxValue = 0.0;
  }
}
