/*
 * Pairs a label string with an ItemHandler target; the constructor sets both at once.
 */
package com.BrasaLin;

public class LabeledRef
{
  public String label = "";
  ItemHandler target = null;

  public LabeledRef(String label, ItemHandler target)
  {
    this.label = label;
    this.target = target;
  }
}
