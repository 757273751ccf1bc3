/*
 * Delivers messages to every registered listener through one shared instance; any thread may
 * register listeners or broadcast.
 */
package com.SoldeBex.Shared;

import java.util.ArrayList;

public class Messenger
{
    public enum Message
    {
        PickColumnAdded,
        PicksChanged,
        TraceTableReloaded
    }

    public abstract interface Listener
    {
      abstract void handleMessenger(Message message, Object object1, Object object2);
    }

    private static final Messenger instance = new Messenger();

    protected final ArrayList<Listener> listeners = new ArrayList<Listener>();

    public static Messenger singleton()
    {
        return instance;
    }

    public void addListener(Listener listener)
    {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    // Each listener is called on its own, so one that fails does not stop the others.
    public static void broadcast(Message message, Object publisher, Object subject)
    {
        // A copy is taken under the lock, so listeners can be added during a broadcast and the
        // lock is not held while they run.
        ArrayList<Listener> copy;
        synchronized (instance.listeners) {
            copy = new ArrayList<Listener>(instance.listeners);
        }
        for (Listener listener : copy) {
            try {
                listener.handleMessenger(message, publisher, subject);
            } catch (Exception e) {
                ExceptionMonitor.add(e);
            }
        }
    }
}
