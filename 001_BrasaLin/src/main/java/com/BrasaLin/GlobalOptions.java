package com.BrasaLin;

/**
 * Application-wide options: verbose makes plots flag the application busy while they build.
 */
public class GlobalOptions {
    public static boolean verbose = false;
}
