/*
 * submit gives the task a weak back-reference and the Pending state, then queues it on one daemon
 * thread, so tasks run one at a time in submission order. execute runs the task with a progress
 * monitor that writes into the task's fields and posts progress-bar updates to the Swing event
 * thread. When the task ends, execute sets its final state; a failure is logged to stderr and,
 * with a display, shown in a dialog.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.awt.GraphicsEnvironment;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The task runner: runs worker tasks one after another on a background thread, shows the progress
 * of the running task and reports the tasks that fail.
 */
public class TaskOwner {
    public Future<?> submit(final AbstractWorkerTask task) {
        // The weak reference lets a task outlive its owner without keeping the owner alive.
        task.owner = new WeakReference<TaskOwner>(this);
        task.state = TaskState.Pending;
        return executor.submit(new Runnable() {
            public void run() {
                execute(task);
            }
        });
    }

    protected void execute(final AbstractWorkerTask task) {
        task.state = TaskState.Working;
        task.started = true;
        boolean ok = false;
        try {
            // The monitor's callbacks run on the worker thread. Only percent changes and level-1
            // messages refresh the bar; level-2 messages and the description are only stored.
            ok = task.run(new IProgressMonitor() {
                public void setPercentDone(double percent) {
                    task.setPercentDone(percent);
                    showProgress(task);
                }

                public void setMessage_Level1(String message) {
                    task.setStatusMessage(message);
                    showProgress(task);
                }

                public void setMessage_Level2(String message) {
                    task.setSubTaskStatusMessage(message);
                }

                public void setDescription(String description) {
                    task.description = description;
                }
            });
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            // String.valueOf turns a null exception message into the text "null" instead of a null
            // reason.
            task.setFailureReason(String.valueOf(e.getMessage()));
        }
        task.finished = true;
        // Success needs both a true return and no failure flag set by the task itself. A throw
        // leaves ok false, so it also ends in FinishedFailure.
        if (ok && !task.getFailed()) {
            task.state = TaskState.FinishedSuccess;
            task.setPercentDone(100);
        } else {
            task.setFailed(true);
            task.state = TaskState.FinishedFailure;
            reportFailure(task);
        }
        // This last refresh shows the final percent and status whichever way the task ended.
        showProgress(task);
    }

    protected void showProgress(final AbstractWorkerTask task) {
        // Swing components must be changed on the event thread. The values are read when the
        // runnable runs, so a queued update may show a later percent.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progressBar.setValue((int) task.getPercentDone());
                progressBar.setString(task.name + " " + task.getStatusMessage());
            }
        });
    }

    protected void reportFailure(final AbstractWorkerTask task) {
        System.err.println("Task failed: " + task.name + " " + task.getFailureReason());
        // JOptionPane can't open without a display, so in headless mode only the stderr line is
        // left.
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(null, task.getFailureReason(), task.name, JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * A single thread serializes the tasks. Daemon status keeps a pending or running task from
     * holding the JVM open at exit.
     */
    protected final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r);
        thread.setDaemon(true);
        return thread;
    });
    protected final JProgressBar progressBar = new JProgressBar(0, 100);
    {
        // This initializer runs after the progressBar field above has been assigned, in textual
        // order.
        progressBar.setStringPainted(true);
    }
}
