package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * A step run over a trace table: start, then adjust once for each row, then finish; the table is saved at the end.
 * Before each row the step is given the row's geometry from the open project's shot and receiver tables and its
 * value in the level column.
 */
public abstract class AbstractStep {
	public void execute(ITraceTable table, Object owner) throws Exception {
		try {
			this.table = table;
			this.owner = (AppContext) owner;
			prepareGeometry();
			start();
			for (row = 0; row < table.rowCount(); row++) {
				locate();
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

	/** Finds the station tables' X and Y columns and the trace table's shot and receiver columns. */
	protected void prepareGeometry() {
		AppContext context = AppContext.getInstance();
		primaryTable = context.shotTable();
		secondaryTable = context.receiverTable();
		primaryXColumn = primaryTable.column_indexOfColumn("X");
		primaryYColumn = primaryTable.column_indexOfColumn("Y");
		secondaryXColumn = secondaryTable.column_indexOfColumn("X");
		secondaryYColumn = secondaryTable.column_indexOfColumn("Y");
		primaryRows = context.getShotIndexMap();
		secondaryRows = context.getReceiverIndexMap();
		shotColumn = table.column_indexOfColumn(Ensemble.ShotTable);
		receiverColumn = table.column_indexOfColumn(Ensemble.ReceiverTable);
		levelIndex = table.column_indexOfColumn(levelColumn);
	}

	/**
	 * Sets the midpoint (currentX, currentY) and the offset of the row's trace, from its shot and receiver; a trace
	 * whose stations or coordinates are unknown gets the offset Double.MAX_VALUE.
	 */
	protected void locate() {
		level = levelIndex < 0 ? -9999.0f : table.getFloat(row, levelIndex);
		int shot = shotColumn < 0 ? -1 : primaryRows.get(table.getInt(row, shotColumn));
		int receiver = receiverColumn < 0 ? -1 : secondaryRows.get(table.getInt(row, receiverColumn));
		if (shot < 0 || receiver < 0 || primaryXColumn < 0 || primaryYColumn < 0 || secondaryXColumn < 0 || secondaryYColumn < 0) {
			offset = Double.MAX_VALUE;
			return;
		}
		double shotX = primaryTable.getDouble(shot, primaryXColumn);
		double shotY = primaryTable.getDouble(shot, primaryYColumn);
		double receiverX = secondaryTable.getDouble(receiver, secondaryXColumn);
		double receiverY = secondaryTable.getDouble(receiver, secondaryYColumn);
		currentX = 0.5 * (shotX + receiverX);
		currentY = 0.5 * (shotY + receiverY);
		offset = Math.hypot(receiverX - shotX, receiverY - shotY);
		width = receiverX - shotX;
		height = receiverY - shotY;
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
	/** The application that runs the step, or null. */
	protected AppContext owner;
	protected Table_Abstract primaryTable, secondaryTable;
	protected int primaryXColumn, primaryYColumn, secondaryXColumn, secondaryYColumn;
	protected HashMap_Integer primaryRows, secondaryRows;
	protected int shotColumn, receiverColumn;
	protected double currentX, currentY, offset;
	/** The shot-to-receiver extent of the row's trace in X and Y. */
	protected double width, height;
	/** The row's value in the level column (-9999 when there is none); steps may skip rows below 0 unless alwaysUpdate. */
	public String levelColumn = "";
	protected float level;
	protected int levelIndex;
	public boolean alwaysUpdate = false;
}
