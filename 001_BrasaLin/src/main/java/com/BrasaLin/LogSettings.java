package com.BrasaLin;

/**
 * The logging level; 0 is the normal level.
 */
public class LogSettings {
    public static int level = 0;
}
