package com.BrasaLin;

/**
 * Switch read by the trace value writer; off by default.
 */
public class DebugSettings {
    public static boolean disabled = false;
}
