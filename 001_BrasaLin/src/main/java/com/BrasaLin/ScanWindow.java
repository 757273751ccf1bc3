/*
 * Scans every trace-table row once, keeping a running minimum and maximum per column in two arrays
 * indexed by column. It then adds one model row per column with its name, type and range. Text
 * columns and an empty trace table get blank range cells. The constructor returns before adding
 * the table when checkProject rejects, and shows an empty table when the project has no trace
 * table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.Arrays;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A scan of the open project's trace table: per column its type and the smallest and largest value.
 */
@SuppressWarnings("serial")
public class ScanWindow extends LinearLayoutWidget {
    protected DefaultTableModel model = new DefaultTableModel(new Object[] { "Column", "Type", "Min", "Max" }, 0);

    public ScanWindow() {
        super(Direction.Vertical, 0, null);
        try {
            if (!AppContext.getInstance().checkProject(this)) {
                return;
            }
            addComponent(new JScrollPane(new JTable(model)), 10);
            ITraceTable traces = AppContext.getInstance().getProject().traceTable();
            if (traces == null) {
                return;
            }
            float[] min = new float[traces.column_count()];
            float[] max = new float[traces.column_count()];
            // Filling with the extremes lets the first value read replace both bounds; for
            // example, values 2.5 and -1 give min -1.0 and max 2.5.
            Arrays.fill(min, Float.MAX_VALUE);
            Arrays.fill(max, -Float.MAX_VALUE);
            for (long row = 0; row < traces.rowCount(); row++) {
                for (int col = 0; col < traces.column_count(); col++) {
                    if (traces.column_type(col) != DataType.Text) {
                        min[col] = Math.min(min[col], traces.getFloat(row, col));
                        max[col] = Math.max(max[col], traces.getFloat(row, col));
                    }
                }
            }
            for (int col = 0; col < traces.column_count(); col++) {
                // Without the row-count check an empty table would show Float.MAX_VALUE and
                // -Float.MAX_VALUE as its range.
                boolean scanned = traces.column_type(col) != DataType.Text && traces.rowCount() > 0;
                model.addRow(new Object[] { traces.column_name(col), traces.column_type(col), scanned ? min[col] : "", scanned ? max[col] : "" });
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
