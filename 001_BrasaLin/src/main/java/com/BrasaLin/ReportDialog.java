/*
 * Shows a plain-text report of the open project in a text dialog sized 20 by 60. report gives the
 * project name, folder, units, the row count and column types of the shot table and then the
 * receiver table, and the trace count. The constructor builds the text only once the context
 * confirms a project.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Shows a report of the open project: its folder, units, and the rows and columns of its tables.
 */
public class ReportDialog extends TextDialog {

	public ReportDialog() {

		try {
			// When checkProject returns false, no text is built or shown.
			if (AppContext.getInstance().checkProject("Report")) {
				showText(report(AppContext.getInstance()), 20, 60);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** The report text of the open project. */
	public static String report(AppContext appContext) {

		StringBuilder text = new StringBuilder();
		text.append("Project: ").append(appContext.getCurrentProjectName()).append('\n');
		text.append("Folder: ").append(appContext.projectPath()).append('\n');
		text.append("Units: ").append(appContext.units_feet() ? "feet" : "meters").append('\n');
		for (Table_Abstract table : new Table_Abstract[] { appContext.shotTable(), appContext.receiverTable() }) {
			text.append('\n').append(table.name()).append(": ").append(table.row_count()).append(" rows\n");
			for (int col = 0; col < table.column_count(); col++) {
				text.append("  ").append(table.column_name(col)).append(" (").append(table.column_type(col)).append(")\n");
			}
		}
		ITraceTable traceTable = appContext.getProject().traceTable();
		// A project without a trace table reports 0 traces rather than failing on null.
		text.append('\n').append("Traces: ").append(traceTable == null ? 0 : traceTable.rowCount()).append('\n');
		return text.toString();
	}
}
