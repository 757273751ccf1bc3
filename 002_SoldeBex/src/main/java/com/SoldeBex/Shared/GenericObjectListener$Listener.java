package com.SoldeBex.Shared;

public abstract interface GenericObjectListener$Listener
{
  abstract void handleGenericObjectListener(Object eventUid, Object object);
}
