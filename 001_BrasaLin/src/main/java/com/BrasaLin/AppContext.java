package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Math.Grid3D_Conversion;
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
        return project == null ? null : project.path;
    }

    public boolean hasProject() {
        return project != null;
    }

    /** The open project's data, or null when no project is open. */
    public ProjectState getProject() {
        return project;
    }

    /** Opens the project of the given name. */
    public boolean openProject(String name) {
        try {
            if (!new File(projectsDirectory() + name).isDirectory()) {
                return false;
            }
            project = new ProjectState(projectsDirectory() + name);
            prepareGeometry();
            refresh();
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return false;
    }

    /** Lays the project grid over the stations and sets up the delay time calculator. */
    protected void prepareGeometry() {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Table_Abstract table : new Table_Abstract[] { shotTable(), receiverTable() }) {
            int x = table.column_indexOfColumn("X");
            int y = table.column_indexOfColumn("Y");
            for (int row = 0; x >= 0 && y >= 0 && row < table.row_count(); row++) {
                minX = Math.min(minX, table.getDouble(row, x));
                maxX = Math.max(maxX, table.getDouble(row, x));
                minY = Math.min(minY, table.getDouble(row, y));
                maxY = Math.max(maxY, table.getDouble(row, y));
            }
        }
        gridConversion = new Grid3D_Conversion();
        gridConversion.setBinSize(BIN_SIZE, BIN_SIZE);
        if (minX <= maxX) {
            gridConversion.setFrame(minX, minY, 0, maxX - minX, maxY - minY);
        }
        delayTimeCalculator = new DelayTimeCalculator(units_feet() ? 300 : 100, new GridLookup(), false, false);
    }

    public Table_Abstract shotTable() {
        return project.shotTable;
    }

    public Table_Abstract receiverTable() {
        return project.receiverTable;
    }

    /** Shot station id to shot table row. */
    public HashMap_Integer getShotIndexMap() {
        return shotTable().createMapID();
    }

    /** Receiver station id to receiver table row. */
    public HashMap_Integer getReceiverIndexMap() {
        return receiverTable().createMapID();
    }

    public boolean units_feet() {
        return project != null && project.settings.bool_get("UnitsFeet", false);
    }

    public void setUnitsFeet() {
        project.settings.bool_put("UnitsFeet", true);
        project.save();
    }

    public void setUnitsMeters() {
        project.settings.bool_put("UnitsFeet", false);
        project.save();
    }

    public Grid3D_Conversion getGridConversion() {
        return gridConversion;
    }

    /** A grid over the project at the given bin sizes. */
    public VelocityGrid createVelocityGrid(double inlineBinSize, double crosslineBinSize, double unused) {
        Grid3D_Conversion grid = gridConversion.clone();
        grid.setBinSize(inlineBinSize, crosslineBinSize);
        grid.prepareRangeFinder();
        return new VelocityGrid(grid);
    }

    public static DelayTimeCalculator getDelayTimeCalculator() {
        return getInstance().delayTimeCalculator;
    }

    public DelayTimeCalculator getGridSource() {
        return delayTimeCalculator;
    }

    /** Brings every open view up to date with the project's data. */
    public void refresh() {
        if (frame == null) {
            return;
        }
        for (javax.swing.JInternalFrame view : frame.desktop.getAllFrames()) {
            if (view instanceof ContentFrame && ((ContentFrame) view).getContent() instanceof ComponentLifecycle) {
                ((ComponentLifecycle) ((ContentFrame) view).getContent()).refresh();
            }
            view.repaint();
        }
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
    protected ProjectState project;
    protected Grid3D_Conversion gridConversion;
    protected DelayTimeCalculator delayTimeCalculator;
    protected static final double BIN_SIZE = 25.0;
}
