package com.SoldeBex.Shared;

public abstract interface Messenger$Listener
{
  abstract void handleMessenger(Messenger$Message message, Object object1, Object object2);
}
