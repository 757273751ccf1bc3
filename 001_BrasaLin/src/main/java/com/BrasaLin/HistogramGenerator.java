package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;

import java.util.ArrayList;

/**
 * Histograms of the open project's per-layer station columns (named name_layer): the names those columns have, and
 * the distribution of one column of the shot or receiver table in BINS bins from its minimum to its maximum.
 */
public class HistogramGenerator {
	public HistogramGenerator(AppContext context) {
		this.context = context;
	}

	/** The names of the per-layer number columns of the station tables. */
	public ArrayList<String> getNameList() {
		ArrayList<String> names = new ArrayList<String>();
		if (!context.hasProject()) {
			return names;
		}
		for (Table_Abstract table : new Table_Abstract[] { context.shotTable(), context.receiverTable() }) {
			for (int col = 1; col < table.column_count(); col++) {
				String column = table.column_name(col);
				if (table.column_type(col) != DataType.Text && column.matches(".+_[0-9]+")) {
					String name = column.substring(0, column.lastIndexOf('_'));
					if (!names.contains(name)) {
						names.add(name);
					}
				}
			}
		}
		return names;
	}

	/** The histogram of the column name_layer of the shot (shots set) or receiver table, or null without one. */
	public DataSeries generate(String name, int layer, boolean shots) {
		if (!context.hasProject() || name == null) {
			return null;
		}
		Table_Abstract table = shots ? context.shotTable() : context.receiverTable();
		int col = table.column_indexOfColumn(name + "_" + layer);
		if (col < 0 || table.row_count() < 1) {
			return null;
		}
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int row = 0; row < table.row_count(); row++) {
			min = Math.min(min, table.getDouble(row, col));
			max = Math.max(max, table.getDouble(row, col));
		}
		int[] counts = new int[BINS];
		for (int row = 0; row < table.row_count(); row++) {
			int bin = max > min ? (int) ((table.getDouble(row, col) - min) / (max - min) * BINS) : 0;
			counts[Math.min(bin, BINS - 1)]++;
		}
		return new DataSeries(counts);
	}

	public static final int BINS = 20;

	protected final AppContext context;
}
