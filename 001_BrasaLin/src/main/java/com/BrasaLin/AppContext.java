package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.io.File;
import java.util.concurrent.Future;

/**
 * The application singleton: the main window, the task runner and the open project.
 */
public class AppContext {
    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public ParentFrame getFrame() {
        return frame;
    }

    public void setFrame(ParentFrame frame) {
        this.frame = frame;
    }

    /** Queues a worker task on the task runner. */
    public Future<?> runTask(AbstractWorkerTask task) {
        return taskOwner.submit(task);
    }

    public TaskOwner getTaskOwner() {
        return taskOwner;
    }

    /** The folder that holds one folder per project, ending with a separator. */
    public String projectsDirectory() {
        String path = SharedApplicationData.staticsProjectPath();
        new File(path).mkdirs();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    public String projectPath() {
        return projectName == null ? null : projectsDirectory() + projectName;
    }

    public boolean hasProject() {
        return projectName != null;
    }

    /** Opens the project of the given name. */
    public boolean openProject(String name) {
        try {
            if (!new File(projectsDirectory() + name).isDirectory()) {
                return false;
            }
            projectName = name;
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return false;
    }

    /** Creates the project that the request names, and opens it. */
    public void createProject(NewProjectRequest request) {
        try {
            String name = request.settings.string_get(PROJECT_NAME, "");
            if (name.length() > 0 && new File(projectsDirectory() + name).mkdirs()) {
                openProject(name);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /** The settings key of a new project's name, as the project menu writes it. */
    public static final String PROJECT_NAME = "";

    public static boolean errorFlag = false;

    private static AppContext instance;
    protected ParentFrame frame;
    protected final TaskOwner taskOwner = new TaskOwner();
    protected String projectName;
}
