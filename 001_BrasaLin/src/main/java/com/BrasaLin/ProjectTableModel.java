/*
 * A model over exactly one of three sources, chosen by the constructor used. Each method tries the
 * station table first, then the trace table, then the ensemble. Every cell is returned as a
 * string. There is no setValueAt, and AbstractTableModel's default isCellEditable is false, so
 * cells cannot be edited.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;

import javax.swing.table.AbstractTableModel;

/**
 * A read-only table model over a station table, a trace table or the trace headers of an ensemble.
 */
public class ProjectTableModel extends AbstractTableModel {
	public ProjectTableModel(Table_Abstract table) {
		this.table = table;
	}

	public ProjectTableModel(ITraceTable traceTable) {
		this.traceTable = traceTable;
	}

	public ProjectTableModel(Ensemble ensemble) {
		this.ensemble = ensemble;
	}

	@Override
	public int getRowCount() {
		if (table != null) {
			return table.row_count();
		}
		if (traceTable != null) {
			// The trace table counts rows as a long while JTable uses int, so the count is capped
			// and rows past Integer.MAX_VALUE are not shown.
			return (int) Math.min(traceTable.rowCount(), Integer.MAX_VALUE);
		}
		// With no source set, the model has zero rows and zero columns.
		return ensemble == null ? 0 : ensemble.traceCount();
	}

	@Override
	public int getColumnCount() {
		if (table != null) {
			return table.column_count();
		}
		if (traceTable != null) {
			return traceTable.column_count();
		}
		return ensemble == null ? 0 : ensemble.dictionary().size();
	}

	@Override
	public String getColumnName(int col) {
		if (table != null) {
			return table.column_name(col);
		}
		if (traceTable != null) {
			return traceTable.column_name(col);
		}
		// Ensemble columns are titled "Table.Column" from their dictionary entry.
		return ensemble.dictionary().getEntry(col).Table + "." + ensemble.dictionary().getEntry(col).Column;
	}

	@Override
	public Object getValueAt(int row, int col) {
		if (table != null) {
			return table.getString(row, col);
		}
		if (traceTable != null) {
			return traceTable.getString(row, col);
		}
		// col is the entry's position in the dictionary; the entry's Index is what addresses the
		// value in the trace header.
		return ensemble.trace(row).header().getString(ensemble.dictionary().getEntry(col).Index);
	}

	protected Table_Abstract table;
	protected ITraceTable traceTable;
	protected Ensemble ensemble;
}
