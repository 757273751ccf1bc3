/*
 * Fills a read-only text area with the project path, the units, and then one block each for the
 * shot and receiver tables. The trace table's row count and column names come last. The static
 * report method writes one station table's block and is called once per table. The constructor
 * returns before the text area is added when checkProject rejects, so the window stays empty.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A report of the open project: its tables, their columns and the range of each number column.
 */
@SuppressWarnings("serial")
public class ReportWindow extends LinearLayoutWidget {
    protected JTextArea textArea = new JTextArea();

    public ReportWindow() {
        super(Direction.Vertical, 0, null);
        try {
            if (!AppContext.getInstance().checkProject(this)) {
                return;
            }
            textArea.setEditable(false);
            addComponent(new JScrollPane(textArea), 10);
            AppContext context = AppContext.getInstance();
            StringBuilder report = new StringBuilder();
            report.append(context.projectPath()).append('\n');
            report.append(context.units_feet() ? "Units: feet" : "Units: meters").append("\n\n");
            report(report, context.shotTable());
            report(report, context.receiverTable());
            ITraceTable traces = context.getProject().traceTable();
            // Without a trace table the trace section is left out entirely.
            if (traces != null) {
                report.append("Trace: ").append(traces.rowCount()).append(" rows\n");
                for (String column : traces.columns()) {
                    report.append("  ").append(column).append('\n');
                }
            }
            textArea.setText(report.toString());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /** Adds the table's row count and, per column, its type and the range of its values. */
    protected static void report(StringBuilder report, Table_Abstract table) {
        report.append(table.name()).append(": ").append(table.row_count()).append(" rows\n");
        for (int col = 0; col < table.column_count(); col++) {
            report.append("  ").append(table.column_name(col)).append(" (").append(table.column_type(col)).append(')');
            // Text columns and empty tables get no range. Without the row check an empty table
            // would print its start values, Double.MAX_VALUE .. -Double.MAX_VALUE.
            if (table.column_type(col) != DataType.Text && table.row_count() > 0) {
                // Starting at the opposite extremes lets the first row set both bounds; for
                // example, values 3, 7, 5 give 3.0 .. 7.0.
                double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
                for (int row = 0; row < table.row_count(); row++) {
                    min = Math.min(min, table.getDouble(row, col));
                    max = Math.max(max, table.getDouble(row, col));
                }
                report.append(' ').append(min).append(" .. ").append(max);
            }
            report.append('\n');
        }
        report.append('\n');
    }
}
