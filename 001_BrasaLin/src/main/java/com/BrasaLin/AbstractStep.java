package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * A step run over a trace table: start, then adjust once for each row, then finish; the table is saved at the end.
 */
public abstract class AbstractStep {
	public void execute(ITraceTable table, Object owner) throws Exception {
		try {
			this.table = table;
			start();
			for (row = 0; row < table.rowCount(); row++) {
				adjust();
			}
			finish();
			table.saveCurrentSection();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	public void start() throws Exception {
	}

	public void adjust() throws Exception {
	}

	public void finish() throws Exception {
	}

	/** The index of a column of the table, which must exist. */
	protected int column(String name) throws Exception {
		if (!table.column_exists(name)) {
			throw new Exception("Missing trace column " + name);
		}
		return table.column_indexOfColumn(name);
	}

	/** The index of a Float column of the open project's trace table, added when missing. */
	public static int appendColumn(ITraceTable table, String name) throws Exception {
		if (table.column_exists(name)) {
			return table.column_indexOfColumn(name);
		}
		String tableName = AppContext.getInstance().getProject().traceTableName;
		Ensemble ensemble = new Ensemble();
		int rowEntry = ensemble.dictionary().addEntry(tableName, tableName, DataType.Int);
		ensemble.dictionary().addEntry(tableName, name, DataType.Float);
		ensemble.addTrace().header().putInt(rowEntry, 0);
		table.mergeHeaderValue(ensemble, name);
		return table.column_indexOfColumn(name);
	}

	protected ITraceTable table;
	protected long row;
}
