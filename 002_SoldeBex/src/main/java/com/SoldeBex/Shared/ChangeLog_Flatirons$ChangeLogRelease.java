package com.SoldeBex.Shared;

import java.util.ArrayList;

public class ChangeLog_Flatirons$ChangeLogRelease
{
  public String Date = ""; //$NON-NLS-1$
  public String Version = ""; //$NON-NLS-1$
  public ArrayList<String> Changes = new ArrayList<String>();
  public ChangeLog_Flatirons$ChangeLogRelease(String Date, String Version)
  {
    this.Date = Date;
    this.Version = Version;
  }
}
