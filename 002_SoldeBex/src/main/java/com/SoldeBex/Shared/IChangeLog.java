package com.SoldeBex.Shared;

public abstract interface IChangeLog
{
  public abstract String currentVersion();

  public abstract String currentDate();
}
