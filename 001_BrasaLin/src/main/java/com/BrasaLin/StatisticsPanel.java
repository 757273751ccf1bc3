/*
 * Builds a table of statistics for the shot and receiver tables of the open project. It has one
 * row per non-text column: count, minimum, maximum and mean. The constructor and the Refresh
 * button both rebuild it through refresh().
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The statistics of the open project's station tables: for each number column its count, minimum, maximum and mean. */
public class StatisticsPanel extends LinearLayoutWidget {
	public StatisticsPanel() {
		super(Direction.Vertical, 4, null);
		try {
			createButton("Refresh", e -> refresh(), 0);
			addComponent(new JScrollPane(new JTable(model)), 10);
			refresh();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Recomputes the table from the open project. */
	public void refresh() {
		// The table is cleared first so a refresh replaces the old rows. With no project open it
		// stays empty.
		model.setRowCount(0);
		AppContext context = AppContext.getInstance();
		if (!context.hasProject()) {
			return;
		}
		for (Table_Abstract table : new Table_Abstract[] { context.shotTable(), context.receiverTable() }) {
			for (int col = 0; col < table.column_count(); col++) {
				if (table.column_type(col) == DataType.Text) {
					continue;
				}
				// These start values let the first row replace both min and max. For the values 2,
				// 5 and 8 the row is: count 3, minimum 2, maximum 8, mean 5.
				double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sum = 0;
				for (int row = 0; row < table.row_count(); row++) {
					double value = table.getDouble(row, col);
					min = Math.min(min, value);
					max = Math.max(max, value);
					sum += value;
				}
				int n = table.row_count();
				// With no rows, 0.0 is shown in place of the start values and of 0/0.
				model.addRow(new Object[] { table.name(), table.column_name(col), n, n > 0 ? min : 0.0, n > 0 ? max : 0.0, n > 0 ? sum / n : 0.0 });
			}
		}
	}

	protected final DefaultTableModel model = new DefaultTableModel(new Object[] { "Table", "Column", "Count", "Minimum", "Maximum", "Mean" }, 0);
}
