/*
 * The constructor looks up the open project through AppContext. With no project or no trace table
 * it shows a label; otherwise it shows the summary in a scrolling JTable through
 * ProjectTableModel. summarize is static and reads each column row by row with getFloat, so Int
 * columns are summarized as floats too.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A summary of the open project's trace table: for each number column, how many traces have a value and its range
 * and mean.
 */
public class TraceTableSummary extends JPanel {
	public TraceTableSummary() {
		super(new BorderLayout());
		try {
			AppContext context = AppContext.getInstance();
			if (!context.hasProject() || context.getProject().traceTable() == null) {
				add(new JLabel("No trace table is open."), BorderLayout.CENTER);
				return;
			}
			add(new JScrollPane(new JTable(new ProjectTableModel(summarize(context.getProject().traceTable())))), BorderLayout.CENTER);
		} catch (Exception e) {
			// If summarize throws, the failure goes to ExceptionMonitor and the panel is left
			// empty.
			ExceptionMonitor.add(e);
		}
	}

	/** One row per number column: name, count of values above -9998, minimum, maximum and mean of those values. */
	public static Table_Memory summarize(ITraceTable traces) {
		Table_Memory summary = new Table_Memory();
		int name = summary.column_append("Column", DataType.Text);
		int count = summary.column_append("Values", DataType.Int);
		int min = summary.column_append("Minimum", DataType.Double);
		int max = summary.column_append("Maximum", DataType.Double);
		int mean = summary.column_append("Mean", DataType.Double);
		for (int col = 0; col < traces.column_count(); col++) {
			// Text columns are skipped, so the summary has one row per non-text column.
			if (traces.column_type(col) == DataType.Text) {
				continue;
			}
			int n = 0;
			double low = 0, high = 0, sum = 0;
			for (long row = 0; row < traces.rowCount(); row++) {
				double value = traces.getFloat(row, col);
				// Values of -9998 and below are left out of the count, range and mean. For
				// example, values 3, -9999 and 5 give count 2, minimum 3, maximum 5 and mean 4.
				if (value > -9998) {
					// The first kept value seeds both low and high, so the starting zeros never
					// enter the range.
					low = n == 0 ? value : Math.min(low, value);
					high = n == 0 ? value : Math.max(high, value);
					sum += value;
					n++;
				}
			}
			int row = summary.row_increment();
			summary.putString(row, name, traces.column_name(col));
			summary.putInt(row, count, n);
			summary.putDouble(row, min, low);
			summary.putDouble(row, max, high);
			// A column with no kept value shows count 0 and zeros for minimum, maximum and mean,
			// instead of dividing by zero.
			summary.putDouble(row, mean, n == 0 ? 0 : sum / n);
		}
		return summary;
	}
}
