package com.BrasaLin;

/**
 * Application-wide debug switch.
 */
public class AppFlags {
    public static boolean debugMode = false;
}
