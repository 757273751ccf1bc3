package com.BrasaLin;

/**
 * The cursor over the project's ensembles, with the program-wide switches its users read.
 */
public class EnsembleCursor {
    /** Counts the worker tasks created. */
    public static boolean countTasks = false;
    /** Non-zero selects the plain (unstyled) rendering in the task tables. */
    public static int mode = 0;
}
