package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

/**
 * The data of the open project, kept in its folder: the settings, the shot and receiver tables, the
 * trace table and the processing history.
 */
public class ProjectState {
    public ProjectState(String path) {
        this.path = path;
        settings.read(file("project.xml"));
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

    /** Opens the trace table written in the project folder (its header file). */
    public void openTraceTable() {
        traceTable = null;
        File[] headers = new File(path).listFiles((dir, name) -> name.endsWith(".tth"));
        if (headers != null && headers.length > 0) {
            String name = headers[0].getName();
            traceTable = new TraceTable(path, name.substring(0, name.length() - 4));
        }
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
    public final ParameterTree settings = new ParameterTree();
    public final Table_Abstract shotTable;
    public final Table_Abstract receiverTable;
    protected final History history;
    protected ITraceTable traceTable;
}
