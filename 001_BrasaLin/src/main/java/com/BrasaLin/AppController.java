package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * The tool controller: start() registers a LogSumTask in a new workspace session and runs it on the task runner.
 */
public class AppController {
    public static AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    public void start() {
        try {
            LogSumTask task = new LogSumTask();
            LogSumTask.saveDataPath(task);
            AppContext.getInstance().runTask(task);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public static boolean activated = false;

    private static AppController instance;
}
