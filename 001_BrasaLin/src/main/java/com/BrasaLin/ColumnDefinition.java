/*
 * Holds one column's settings as public fields; the constructor's defaults are Int types, no
 * source or target column (-1), required, non-unique, visible, and a length limit of 100.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ColumnDefinition
{

  public String name;

  public DataType type;

  public int sourceColumn;

  public int targetColumn;

  public boolean required;

  public DataType preferredType;

  public int maxLength;

  public boolean unique;

  public boolean hidden;

  public int lookupIndex;

  public ColumnDefinition()
  {
    // The static block below fills strings when the class is initialized, which happens before any
    // constructor runs, so this lookup always finds its entry.
    name = strings[0];
    type = DataType.Int;
    sourceColumn = -1;
    targetColumn = -1;
    required = true;
    preferredType = DataType.Int;
    maxLength = 100;
    unique = false;
    hidden = false;
    lookupIndex = -9999;
  }

  private static final String strings[];
  private static final int pad[] = new int[]{
      83, 124, 6, 22, 86
  };

  static
  {
    char[] dst = "".toCharArray();
    // Each char is XORed with the pad entry at its position modulo the pad length, cycling through
    // the five pad values.
    for (int i = 0, len = dst.length; i < len; i++)
      dst[i] ^= pad[i % pad.length];
    strings = new String[]{new String(dst).intern()};
  }
}
