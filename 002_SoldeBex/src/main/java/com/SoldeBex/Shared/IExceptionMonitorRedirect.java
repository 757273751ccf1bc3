/*
 * One-method sink that receives exceptions passed on to it.
 */
package com.SoldeBex.Shared;

public abstract interface IExceptionMonitorRedirect
{
  public abstract void addException(Exception exception);
}
