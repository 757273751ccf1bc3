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
public class AppContext implements ProjectInfo {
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

    /** Queues a task that works on the open project; with none open, says to open one first, under the task's name. */
    public void runProjectTask(AbstractWorkerTask task) {
        if (checkProject(task.name)) {
            runTask(task);
        }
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
        return project == null ? null : project.dataPath;
    }

    public boolean hasProject() {
        return project != null;
    }

    /** Whether a project is open; when none is, the window shows "No project is open." in place of its content. */
    public boolean checkProject(java.awt.Container window) {
        if (project == null) {
            window.removeAll();
            window.add(new javax.swing.JLabel("No project is open."));
        }
        return project != null;
    }

    /** Whether a project is open; when none is, a message box of that title says to open one first. */
    public boolean checkProject(String title) {
        if (project == null) {
            javax.swing.JOptionPane.showMessageDialog(frame, "Open a project first", title, javax.swing.JOptionPane.ERROR_MESSAGE);
        }
        return project != null;
    }

    /** The open project's trace table, or null when no project is open. */
    public com.SoldeBex.Data.TraceTable.Huge.ITraceTable traceTable() {
        return project == null ? null : project.traceTable();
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
            getSurveySettings();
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
        GridLookup layers = new GridLookup();
        layers.load(LayerModelDialog.layerFile(project));
        delayTimeCalculator = new DelayTimeCalculator(units_feet() ? 300 : 100, layers, false, false);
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

    /** The open project's delay time calculator; with no project open, one without layers. */
    public static DelayTimeCalculator getDelayTimeCalculator() {
        return getInstance().hasProject() ? getInstance().delayTimeCalculator : new DelayTimeCalculator(100, new GridLookup(), false, false);
    }

    public DelayTimeCalculator getGridSource() {
        return delayTimeCalculator;
    }

    /** Brings every open view up to date with the project's data. */
    public void refresh() {
        if (frame == null) {
            return;
        }
        frame.toolbar.toolPanel.refresh();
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

    /** Lets go of the project's trace table and SQL store while a task rewrites the project folder. */
    public void beginReload() {
        try {
            project.traceTable = null;
            if (project.store != null) {
                project.store.connection().close();
                project.store = null;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Writes the project's settings and station tables back, opens the trace table the folder now holds and lays the
     * project grid over the stations again.
     */
    public void endReload() {
        try {
            project.save();
            project.openTraceTable();
            prepareGeometry();
            refresh();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /** The open project as the keeper of new or changed station table columns. */
    public ProjectState getColumnWriter() {
        return project;
    }

    /** The open project's SQL table store, at the JDBC URL its settings hold. */
    public DataSource getDataSource() {
        if (project == null) {
            return null;
        }
        try {
            if (project.store == null) {
                project.store = DatabaseFactory.open(true, project.settings.string_get(ProjectState.STORE_URL, ""));
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return project.store;
    }

    /** An SQL table store opened by its name. */
    public DataSource getDataSource(String name) throws Exception {
        return new JdbcConnection(name);
    }

    /** Adds count trace table rows from firstRow on to the ensemble as traces, clearing its traces first when asked. */
    public void loadEnsemble(com.SoldeBex.Ensemble.Ensemble ensemble, long firstRow, int count, boolean clear) {
        try {
            if (clear) {
                ensemble.clearTraces(false);
            }
            long end = Math.min(project.traceTable().rowCount(), firstRow + count);
            for (long row = firstRow; row < end; row++) {
                project.addTrace(ensemble, row);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /** Fills the ensemble with the traces of one shot (the trace table's shot column), clearing its traces first when asked. */
    public void ensemble_Shot(com.SoldeBex.Ensemble.Ensemble ensemble, int shotNo, boolean clear) {
        try {
            if (clear) {
                ensemble.clearTraces(false);
            }
            project.populateEnsemble(ensemble, com.SoldeBex.Ensemble.Ensemble.ShotTable, shotNo, shotNo);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /** The commands queued for the next runCommandBatch(). */
    public CommandBatch commandBatch() {
        return commandBatch;
    }

    /** Runs the queued commands, in order, as one task on the task runner. */
    public void runCommandBatch() {
        runProjectTask(new CommandBatch.Run(commandBatch.commands));
    }

    /** The shots' fixed statics (uphole times) of the open project. */
    public ShotRecord getShotRecord() {
        return new ShotRecord(shotTable());
    }

    /** The layers the statics solvers may change, indexed by layer number: every layer of the layer model. */
    public boolean[] getActiveMask() {
        GridLookup layers = getDelayTimeCalculator().getGridLookup();
        boolean[] mask = new boolean[layers.getLayerCount() + 1];
        for (int layer = 1; layer < mask.length; layer++) {
            mask[layer] = layers.hasLayer(layer);
        }
        return mask;
    }

    /** Clears the shots' solution: sets the delay time of every layer to 0 in the shot table and keeps it. */
    public void clearShots() {
        for (int layer = 1; layer <= getDelayTimeCalculator().getGridLookup().getLayerCount(); layer++) {
            String column = com.SoldeBex.Shared.Pecos.getColNameDT(layer);
            if (shotTable().column_exists(column)) {
                shotTable().column_setToValue(shotTable().column_indexOfColumn(column), 0.0);
                getColumnWriter().writeColumn(shotTable(), column);
            }
        }
        refresh();
    }

    protected final CommandBatch commandBatch = new CommandBatch();

    /** The histograms of the open project's per-layer station columns. */
    public HistogramGenerator getHistogramGenerator() {
        return new HistogramGenerator(this);
    }

    /**
     * Edits the station column the settings name: each value further from the column's median than settings.percent
     * percent of it becomes the median. The table is kept and the views brought up to date.
     */
    public void process(SelectionSettings settings) {
        if (!hasProject()) {
            return;
        }
        Table_Abstract table = settings.shots ? shotTable() : receiverTable();
        int col = table.column_indexOfColumn(settings.column());
        if (col < 0 || table.row_count() < 1) {
            return;
        }
        double[] values = new double[table.row_count()];
        for (int row = 0; row < values.length; row++) {
            values[row] = table.getDouble(row, col);
        }
        double[] sorted = values.clone();
        java.util.Arrays.sort(sorted);
        double median = sorted.length % 2 == 1 ? sorted[sorted.length / 2] : 0.5 * (sorted[sorted.length / 2 - 1] + sorted[sorted.length / 2]);
        int edited = 0;
        for (int row = 0; row < values.length; row++) {
            if (Math.abs(values[row] - median) > Math.abs(median) * settings.percent / 100.0) {
                table.putDouble(row, col, median);
                edited++;
            }
        }
        getColumnWriter().writeColumn(table, settings.column());
        getProject().getHistory().addWithTime(table.name() + " " + settings.column() + ": " + edited + " values beyond " + settings.percent + "% of the median " + median + " set to it");
        getProject().getHistory().save();
        refresh();
    }

    /** The conflicts of the shot table: stations whose id comes again on a later row with other values; none without a project. */
    public com.SoldeBex.Map.HashMap_Integers<com.SoldeBex.Geometry.TableParserConflict> getPrimaryConflicts() {
        return findConflicts(project == null ? new com.SoldeBex.Data.Table_Memory() : shotTable());
    }

    /** The conflicts of the receiver table, as getPrimaryConflicts(). */
    public com.SoldeBex.Map.HashMap_Integers<com.SoldeBex.Geometry.TableParserConflict> getSecondaryConflicts() {
        return findConflicts(project == null ? new com.SoldeBex.Data.Table_Memory() : receiverTable());
    }

    /** One conflict per repeated row whose values differ from the id's first row, keyed by id and row. */
    protected static com.SoldeBex.Map.HashMap_Integers<com.SoldeBex.Geometry.TableParserConflict> findConflicts(Table_Abstract table) {
        com.SoldeBex.Map.HashMap_Integers<com.SoldeBex.Geometry.TableParserConflict> conflicts = new com.SoldeBex.Map.HashMap_Integers<com.SoldeBex.Geometry.TableParserConflict>();
        HashMap_Integer firstRows = new HashMap_Integer();
        for (int row = 0; row < table.row_count(); row++) {
            int id = table.getInt(row, 0);
            if (!firstRows.containsKey(id)) {
                firstRows.put(id, row);
                continue;
            }
            int first = firstRows.get(id);
            com.SoldeBex.Geometry.TableParserConflict conflict = new com.SoldeBex.Geometry.TableParserConflict();
            for (int col = 1; col < table.column_count(); col++) {
                if (!table.getString(row, col).equals(table.getString(first, col))) {
                    com.SoldeBex.Geometry.TableParserConflict.ConflictColumn column = new com.SoldeBex.Geometry.TableParserConflict.ConflictColumn();
                    column.Name = table.column_name(col);
                    column.InitialValue = table.getDouble(first, col);
                    conflict.Columns.add(column);
                }
            }
            if (!conflict.Columns.isEmpty()) {
                conflict.ID = id;
                conflict.Index = row;
                conflicts.put(conflict, id, row);
            }
        }
        return conflicts;
    }

    /** Whether pipelines take their input with the time references (a project setting). */
    public boolean isExportTimeReferences() {
        return project.settings.bool_get("ExportTimeReferences", false);
    }


    public static boolean busy = false;

    /** The application settings (also the callers' settings()). */
    public com.SoldeBex.Data.ParameterTree getParameters() {
        return SharedApplicationData.singleton().getParameterTree();
    }

    /** Whether the menus show their extra items (expert mode). */
    public boolean extraItemsEnabled() {
        return SharedApplicationData.ExpertMode;
    }

    /** Reads the open project again from its folder and brings the views up to date. */
    public void activate() {
        if (project != null) {
            openProject(new File(project.path).getName());
        }
    }

    /** The open project's shot and receiver tables; none when no project is open. */
    protected Table_Abstract[] stationTables() {
        return project == null ? new Table_Abstract[0] : new Table_Abstract[] { shotTable(), receiverTable() };
    }

    /** Adds a number column of the given value to the shot and receiver tables where it is missing. */
    public void ensureColumn(String column, double value) {
        for (Table_Abstract table : stationTables()) {
            if (!table.column_exists(column)) {
                table.column_setToValue(table.column_append(column, com.SoldeBex.Data.DataType.Double), value);
            }
        }
    }

    /** Sets the column of the shot and receiver tables to the value on every row. */
    public void resetColumn(String column, double value) {
        for (Table_Abstract table : stationTables()) {
            if (table.column_exists(column)) {
                table.column_setToValue(table.column_indexOfColumn(column), value);
            }
        }
    }

    public static boolean stateFlag = false;
    public static boolean controlFlag = false;
    public static boolean enabled = false;

    /** The sample volumes of the open project (the SEG-Y files in its folder). */
    public VolumeRegistry volumeRegistry() {
        return new VolumeRegistry(projectPath());
    }

    /** The open project's station tables by name, for the trace options panel's column lists. */
    public DataManager getDataManager() {
        return new DataManager();
    }

    /** ProjectInfo: label 0 is the open project's name. */
    public String getLabel(int index) {
        return index == 0 ? getCurrentProjectName() : "";
    }

    /** The name of the open project (its folder), or "" when none is open. */
    public String getCurrentProjectName() {
        return project == null ? "" : new File(project.path).getName();
    }

    /**
     * The open project's folder, ending with a separator; its subfolders are the project's modules. With no project
     * open, says to open one first and throws.
     */
    public String getWorkingDirectory() {
        if (!checkProject("Project folder")) {
            throw new IllegalStateException("No project is open.");
        }
        return project.path + File.separator;
    }

    /** Saves and closes the open project. */
    public void shutdown() {
        if (project != null) {
            project.save();
            project = null;
            refresh();
        }
    }

    /** The processing sequence that the parameters dialog edits. */
    public com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence getSequence() {
        return sequence;
    }

    public boolean isTopEnabled() {
        return topEnabled;
    }

    public void setTopEnabled(boolean value) {
        topEnabled = value;
    }

    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    public void setOptionEnabled(boolean value) {
        optionEnabled = value;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double value) {
        min = value;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double value) {
        max = value;
    }

    public boolean isFlipEnabled() {
        return flipEnabled;
    }

    public void setFlipEnabled(boolean value) {
        flipEnabled = value;
    }

    /** The view heading in radians. */
    public double getHeading() {
        return heading;
    }

    public void setHeading(double value) {
        heading = value;
    }

    /** The view tilt in radians. */
    public double getTilt() {
        return tilt;
    }

    public void setTilt(double value) {
        tilt = value;
    }

    protected final com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence sequence =
        new com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence(com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence.SequenceType.Interactive);
    {
        sequence.add(new MergeHeaderWorker());
        sequence.add(new TraceFileExporter());
    }
    protected boolean topEnabled = false;
    protected boolean optionEnabled = false;
    protected double min = 0;
    protected double max = 100;
    protected boolean flipEnabled = false;
    protected double heading = 0;
    protected double tilt = Math.PI / 4;

    public static boolean checkFlag = false;

    /** The number of layers of the project's model: the velocity columns Vel_0, Vel_1, ... the station tables have. */
    public int layerCount() {
        int count = 0;
        while (shotTable().column_exists(columnName(count, DataKind.Velocity))
                || receiverTable().column_exists(columnName(count, DataKind.Velocity))) {
            count++;
        }
        return count;
    }

    /** The layer of that index; layer -1 stands above the model, its base being the surface. */
    public Dataset getDataset(int index) {
        return new Dataset(index);
    }

    /** The station column of a layer's velocity, or of the elevation of its base. */
    public String columnName(int layer, DataKind kind) {
        return kind == DataKind.Velocity ? com.SoldeBex.Shared.Pecos.getColNameVel(layer) : com.SoldeBex.Shared.Pecos.getColNameElev(layer + 1);
    }

    /** The mean of the column's values within min and max over the shot and receiver tables; 0 when there are none. */
    public double columnMean(String column, double min, double max) {
        double sum = 0;
        int count = 0;
        for (Table_Abstract table : new Table_Abstract[] { shotTable(), receiverTable() }) {
            int col = table.column_indexOfColumn(column);
            for (int row = 0; col >= 0 && row < table.row_count(); row++) {
                double value = table.getDouble(row, col);
                if (value >= min && value <= max) {
                    sum += value;
                    count++;
                }
            }
        }
        return count == 0 ? 0 : sum / count;
    }

    /** Adds the amount to every value of the column in the shot and receiver tables. */
    public void shiftColumn(String column, double amount) {
        for (Table_Abstract table : new Table_Abstract[] { shotTable(), receiverTable() }) {
            int col = table.column_indexOfColumn(column);
            for (int row = 0; col >= 0 && row < table.row_count(); row++) {
                table.putDouble(row, col, table.getDouble(row, col) + amount);
            }
        }
    }

    /** Whether the application is set up for work: its main window is there. */
    public boolean isReady() {
        return frame != null;
    }

    /** Stores the grid settings in the open project; their cell size is also that of the project's velocity grid. */
    public void setGridSettings(GridSettings settings) {
        if (!checkProject("Grid settings")) {
            return;
        }
        project.settings.double_put(GRID_SETTING + 1, settings.replacementVelocity);
        project.settings.double_put(GRID_SETTING + 2, settings.cellSize);
        project.settings.double_put(GRID_SETTING + 3, settings.minValue);
        project.settings.double_put(GRID_SETTING + 4, settings.maxValue);
        project.save();
    }

    /** A velocity grid over the open project, its cells of the stored grid cell size (100 until one is set). */
    public VelocityGrid getVelocityGrid() {
        double cellSize = Double.parseDouble(project.settings.string_get(GRID_SETTING + 2, "100"));
        return createVelocityGrid(cellSize, cellSize, 0);
    }

    /** The settings key of grid setting n (1 to 4), as the analysis menu sets them. */
    public static final String GRID_SETTING = "GridSetting";

    public static boolean toggleEnabled = false;
    public static boolean verbose = false;

    /** The session's polygons, which the polygon filter tells stations inside from outside by. */
    public VertexStore getPolygonOptions() {
        return polygons;
    }

    protected final VertexStore polygons = new VertexStore();

    /** The solver state of the open session's delay solves; its results by station are shotCounts and receiverCounts. */
    public DelaySolution getCounters() {
        return counters;
    }

    protected final DelaySolution counters = new DelaySolution();

    /** Switch read by the main window's toolbar panel (ToolbarPanel), as ViewTransform.flowFlag. */
    public static boolean flowFlag = false;

    /**
     * The open project's survey settings, built for it on first use. The settings file name below the project folder
     * is a hidden string, so the project's layer model is loaded into them here and their anisotropy columns set up for it.
     */
    public SurveySettings getSurveySettings() {
        try {
            if (surveySettings == null || surveySettingsProject != project) {
                surveySettingsProject = project;
                surveySettings = new SurveySettings(getWorkingDirectory(), this);
                surveySettings.getSettings().load(LayerModelDialog.layerFile(project));
                surveySettings.resetAnisotropyColumns();
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return surveySettings;
    }

    protected SurveySettings surveySettings;
    protected ProjectState surveySettingsProject;

    /** Adds a number column of the given value to the receiver table where it is missing. */
    public void ensureReceiverColumn(String column, double value) {
        if (!receiverTable().column_exists(column)) {
            receiverTable().column_setToValue(receiverTable().column_append(column, com.SoldeBex.Data.DataType.Double), value);
        }
    }

    /** Adds a number column of the given value to the shot table where it is missing. */
    public void ensureShotColumn(String column, double value) {
        if (!shotTable().column_exists(column)) {
            shotTable().column_setToValue(shotTable().column_append(column, com.SoldeBex.Data.DataType.Double), value);
        }
    }

    /** The velocity of the open project's layer model at any point, from its station tables. */
    public VelocityProbe getVelocityProbe() {
        return new VelocityProbe(shotTable(), receiverTable());
    }

	private java.util.ArrayList<SelectedFile> selectedFiles = new java.util.ArrayList<SelectedFile>();

	/** The survey files chosen on a process runner's file page. */
	public java.util.ArrayList<SelectedFile> selectedFiles() {
		return selectedFiles;
	}

    private static AppContext instance;
    protected ParentFrame frame;
    protected final TaskOwner taskOwner = new TaskOwner();
    protected ProjectState project;
    protected Grid3D_Conversion gridConversion;
    protected DelayTimeCalculator delayTimeCalculator;
    protected static final double BIN_SIZE = 25.0;
}
