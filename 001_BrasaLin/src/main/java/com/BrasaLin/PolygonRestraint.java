package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.PolygonUsage;

/** Restrains a station column to a value inside or outside the session's selected polygons. */
public class PolygonRestraint {
	/**
	 * Sets the column (added where missing) of every shot and receiver lying inside the polygons of
	 * AppContext.getPolygonOptions() (usage Inside) or outside them (Outside) to the value, and keeps the tables.
	 */
	public static void setPolygonFilter(String column, double value, PolygonUsage usage) {
		if (usage == PolygonUsage.NotUsed) {
			return;
		}
		AppContext context = AppContext.getInstance();
		VertexStore polygons = context.getPolygonOptions();
		for (Table_Abstract table : new Table_Abstract[] { context.shotTable(), context.receiverTable() }) {
			int x = table.column_indexOfColumn("X");
			int y = table.column_indexOfColumn("Y");
			int target = table.column_append(column, DataType.Double);
			for (int row = 0; row < table.row_count(); row++) {
				boolean inside = polygons.contains(table.getDouble(row, x), table.getDouble(row, y));
				if (inside == (usage == PolygonUsage.Inside)) {
					table.putDouble(row, target, value);
				}
			}
			context.getColumnWriter().writeColumn(table, column);
		}
		context.refresh();
	}
}
