package com.BrasaLin;

/**
 * The cursor over two gathers (where it stands: CursorState), with the program-wide switches its users read.
 */
public class EnsembleCursor {
    /** Counts the worker tasks created. */
    public static boolean countTasks = false;
    /** Non-zero selects the plain (unstyled) rendering in the task tables. */
    public static int mode = 0;

    /** True when the switches are in their normal state: no task counting, styled rendering. */
    public static boolean checkState() {
        return !countTasks && mode == 0;
    }

    public EnsembleCursor(EnsembleContainer gathers) {
        this.gathers = gathers;
    }

    public CursorState getState() {
        return state;
    }

    public int getPrimaryCount() {
        return gathers.primaryEnsemble.traceCount();
    }

    public int getSecondaryCount() {
        return gathers.secondaryEnsemble.traceCount();
    }

    protected final EnsembleContainer gathers;
    protected final CursorState state = new CursorState();
}
