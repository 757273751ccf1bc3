package com.BrasaLin;

/**
 * The state of a worker task in the task runner.
 */
public enum TaskState {
    Pending, Working, FinishedSuccess, FinishedFailure, FinishedHalted;

    /** Non-zero asks running tasks to stop early. */
    public static int mode = 0;
}
