/*
 * Lets a JTable show a table as it stands: every count, column name and cell is read from the
 * table at the moment the JTable asks, and each cell comes back as the table's string form of the
 * value.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

import javax.swing.table.AbstractTableModel;

/**
 * Shows the rows and columns of a table in a JTable.
 */
public class ListTableModel extends AbstractTableModel {

	protected Table_Abstract table;

	public ListTableModel(Table_Abstract table) {
		this.table = table;
	}

	@Override
	public int getRowCount() {
		return table.row_count();
	}

	@Override
	public int getColumnCount() {
		return table.column_count();
	}

	@Override
	public String getColumnName(int column) {
		return table.column_name(column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		return table.getString(row, column);
	}
}
