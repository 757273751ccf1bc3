package com.BrasaLin;

/**
 * Program-wide switches read by the calibration task, the grid exporter and the trace cache; all off by default.
 */
public class DebugFlags {
    public static boolean active = false;
    public static boolean stopRequested = false;
    public static boolean enabled = false;
}
