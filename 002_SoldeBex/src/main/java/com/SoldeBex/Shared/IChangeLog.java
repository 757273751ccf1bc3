/*
 * Supplies the current version and date strings of the change log.
 */
package com.SoldeBex.Shared;

public abstract interface IChangeLog
{
  public static class ChangeLogRelease
  {
  }

  public abstract String currentVersion();

  public abstract String currentDate();
}
