package com.SoldeBex.Shared;

import java.util.ArrayList;

public class GenericObjectListener
{
    public abstract interface Listener
    {
      abstract void handleGenericObjectListener(Object eventUid, Object object);
    }

    protected ArrayList<Listener> listeners = new ArrayList<Listener>();

    public void addListener(Listener listener)
    {
        this.listeners.add(listener);
    }

    // Each listener is called on its own, so one that fails does not stop the others.
    public void broadcast(Object sender, Object arg)
    {
        for (Listener listener : new ArrayList<Listener>(this.listeners)) {
            try {
                listener.handleGenericObjectListener(sender, arg);
            } catch (Exception e) {
                ExceptionMonitor.add(e);
            }
        }
    }
}
