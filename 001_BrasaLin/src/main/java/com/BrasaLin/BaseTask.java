/*
 * Workspace tasks are built on a template run that records the task name from getName and calls
 * runComputation. Any exception is reported to ExceptionMonitor, its message is kept as
 * failureReason, failed is set and run returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

/**
 * A workspace task: one computation over its parameters, run by the task runner.
 */
public abstract class BaseTask extends AbstractWorkerTask {
    public abstract ParameterTree getDefaultParameters();

    public abstract String getName();

    public abstract void runComputation() throws Exception;

    public abstract void reset();

    @Override
    public boolean run(IProgressMonitor progressMonitor) {
        try {
            name = getName();
            runComputation();
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            // getMessage may return null, so a failed task can have a null failureReason.
            failureReason = e.getMessage();
            failed = true;
        }
        return false;
    }
}
