/*
 * Builds a read-only column of text labels describing the open project once, when constructed,
 * from the shared application context; the labels do not update if the project changes afterwards.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

/**
 * An overview of the open project: its name, folder, units and the size of its tables.
 */
@SuppressWarnings("serial")
public class OverviewPanel extends LinearLayoutWidget {
    public OverviewPanel() {
        super(Direction.Vertical, 3, null);
        try {
            AppContext context = AppContext.getInstance();
            ITraceTable traces = context.getProject().traceTable();
            createLabel("Project: " + context.getCurrentProjectName(), 0, 0);
            createLabel("Folder: " + context.projectPath(), 0, 0);
            createLabel("Units: " + (context.units_feet() ? "feet" : "meters"), 0, 0);
            createLabel("Shots: " + context.shotTable().row_count(), 0, 0);
            createLabel("Receivers: " + context.receiverTable().row_count(), 0, 0);
            // A project without a trace table shows 0 traces rather than failing.
            createLabel("Traces: " + (traces == null ? 0 : traces.rowCount()), 0, 0);
            addStretch(10);
        } catch (Exception e) {
            // An exception here is reported and stops the labels that follow, leaving a partial
            // panel.
            ExceptionMonitor.add(e);
        }
    }
}
