package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.History;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

/**
 * The data of the open project, kept in its folder: the settings, the shot and receiver tables, the
 * trace table, the processing history and the SQL table store.
 */
public class ProjectState {
    public ProjectState(String path) {
        this.path = path;
        this.dataPath = new File(path, "data").getPath();
        new File(dataPath).mkdirs();
        if (new File(file("project.xml")).isFile()) {
            settings.read(file("project.xml"));
        }
        if (!settings.string_exists(STORE_URL)) {
            settings.string_put(STORE_URL, "jdbc:h2:" + new File(path, "store").getAbsolutePath());
        }
        shotTable = readTable(Ensemble.ShotTable);
        receiverTable = readTable(Ensemble.ReceiverTable);
        history = new History(file("history.txt"));
        openTraceTable();
    }

    /** The trace table the project folder holds, or null before one is loaded. */
    public ITraceTable traceTable() {
        return traceTable;
    }

    public History getHistory() {
        return history;
    }

    /**
     * Opens the trace table written in the project's folder, where the loaded picks are kept, or else the one a task
     * wrote in the data folder (its header file).
     */
    public void openTraceTable() {
        traceTable = null;
        for (String folder : new String[] { path, dataPath }) {
            File[] headers = new File(folder).listFiles((dir, name) -> name.endsWith(".tth"));
            if (traceTable == null && headers != null && headers.length > 0) {
                String name = headers[0].getName();
                traceTableName = name.substring(0, name.length() - 4);
                traceTable = new TraceTable(folder, traceTableName);
            }
        }
    }

    /** Adds a trace to the ensemble for each trace table row whose value in the column lies from first to last. */
    public void populateEnsemble(Ensemble ensemble, String column, int first, int last) {
        int col = traceTable.column_indexOfColumn(column);
        for (long row = 0; row < traceTable.rowCount(); row++) {
            int value = traceTable.getInt(row, col);
            if (value >= first && value <= last) {
                addTrace(ensemble, row);
            }
        }
    }

    /**
     * Adds a trace table row to the ensemble as a trace: the number columns under the trace header table,
     * the row under (table name, table name) as TraceTable.mergeHeaderValue reads it.
     */
    public void addTrace(Ensemble ensemble, long row) {
        EnsembleHeaderDictionary dictionary = ensemble.dictionary();
        EnsembleTrace trace = ensemble.addTrace();
        for (int col = 0; col < traceTable.column_count(); col++) {
            if (traceTable.column_type(col) != DataType.Text) {
                int entry = dictionary.addEntry(Ensemble.TraceTable, traceTable.column_name(col), traceTable.column_type(col));
                trace.header().putDouble(entry, Double.parseDouble(traceTable.getString(row, col)));
            }
        }
        trace.header().putInt(dictionary.addEntry(traceTableName, traceTableName, DataType.Int), (int) row);
    }

    /** Gives the station table of that name a new column. */
    public void addColumn(String table, String column, DataType type) {
        for (Table_Abstract station : new Table_Abstract[] { shotTable, receiverTable }) {
            if (station.name().equalsIgnoreCase(table)) {
                station.column_append(column, type);
            }
        }
    }

    /** Keeps a station table's new or changed column: writes the tables to the project folder. */
    public void writeColumn(Table_Abstract table, String column) {
        save();
    }

    /** Writes the settings and the station tables to the project folder. */
    public void save() {
        settings.save(file("project.xml"));
        shotTable.saveBinary(file(Ensemble.ShotTable + ".tbl"));
        receiverTable.saveBinary(file(Ensemble.ReceiverTable + ".tbl"));
    }

    protected Table_Abstract readTable(String name) {
        Table_Memory table = new Table_Memory();
        try {
            if (new File(file(name + ".tbl")).isFile()) {
                table.readBinary(file(name + ".tbl"));
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        table.setName(name);
        return table;
    }

    protected String file(String name) {
        return new File(path, name).getPath();
    }

    public final String path;
    /** The folder the project's tasks read their input from and write their output to. */
    public final String dataPath;
    public final ParameterTree settings = new ParameterTree();
    public final Table_Abstract shotTable;
    public final Table_Abstract receiverTable;
    protected final History history;
    protected ITraceTable traceTable;
    protected String traceTableName = "";
    protected DataSource store;

    /** The settings key of the full JDBC URL of the project's SQL table store. */
    public static final String STORE_URL = "DatabaseURL";
}
