package com.SoldeBex.Shared;

import java.util.ArrayList;
import java.util.List;

public class ExceptionMonitor
{
    private static final List<Exception> exceptions = new ArrayList<Exception>();

    public static void add(Exception e)
    {
        synchronized (exceptions) {
            exceptions.add(e);
        }
        e.printStackTrace(System.err);
    }
}
