/*
 * Keeps every exception passed to add, prints its stack trace and forwards it to the redirect, if
 * one is set. setRedirect replays the exceptions recorded so far, so none reported before it is
 * set is lost.
 */
package com.SoldeBex.Shared;

import java.util.ArrayList;
import java.util.List;

public class ExceptionMonitor
{
    private static final List<Exception> exceptions = new ArrayList<Exception>();
    private static IExceptionMonitorRedirect redirect;

    public static void add(Exception e)
    {
        IExceptionMonitorRedirect target;
        synchronized (exceptions) {
            exceptions.add(e);
            // The redirect is read under the same lock as setRedirect's snapshot, so each
            // exception either is in that snapshot or reaches the new redirect, never both.
            target = redirect;
        }
        e.printStackTrace(System.err);
        if (target != null) {
            target.addException(e);
        }
    }

    // Sends the exceptions recorded so far, and each new one, to the given redirect.
    public static void setRedirect(IExceptionMonitorRedirect newRedirect)
    {
        List<Exception> recorded;
        synchronized (exceptions) {
            redirect = newRedirect;
            recorded = new ArrayList<Exception>(exceptions);
        }
        for (Exception e : recorded) {
            newRedirect.addException(e);
        }
    }
}
