/*
 * The constructor checks for a trace table with the needed columns and throws otherwise. It builds
 * the two station banks from the grid lookup and then the velocity grid. Then it streams each pick
 * into a memory block that is flushed into the solver trace table in chunks. Meanwhile it tracks
 * each layer's smallest and largest offset to derive sliceWidths. frame() reads the banks, so they
 * must be built before the velocity grid. Every public field is set by the constructor and final.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Tools.Tools_FileSystem;

/**
 * What the statics solvers work on, built from the open project: a working trace table in the project's solver
 * folder with one row per pick (its layer by the layer model's offsets, time, offset, flag 0 for a live pick,
 * midpoint bin, shot and receiver rows, azimuth), the shot and receiver banks, and a smoothing grid over the
 * stations. The project's trace table gives each pick by the columns Shot, Receiver (station IDs) and Time (ms).
 */
public class SolverData {
	public SolverData(AppContext context) throws Exception {
		ProjectState project = context.getProject();
		ITraceTable picks = project.traceTable();
		if (picks == null) {
			throw new Exception("The project has no trace table");
		}
		// The shot and receiver columns are looked up by the same names as the tables.
		int shotColumn = picks.column_indexOfColumn(Ensemble.ShotTable);
		int receiverColumn = picks.column_indexOfColumn(Ensemble.ReceiverTable);
		int timeColumn = picks.column_indexOfColumn(TIME);
		if (shotColumn < 0 || receiverColumn < 0 || timeColumn < 0) {
			throw new Exception("The trace table needs the columns " + Ensemble.ShotTable + ", " + Ensemble.ReceiverTable + " and " + TIME);
		}
		GridLookup layers = AppContext.getDelayTimeCalculator().getGridLookup();
		layerCount = layers.getLayerCount();
		sourceBank = new StationBank(context.shotTable(), layers);
		receiverBank = new StationBank(context.receiverTable(), layers);
		ShotRecord record = context.getShotRecord();
		sourceBank.setShotRecord(record);
		receiverBank.setShotRecord(record);
		velocityGrid = new FlashVelocityGrid(frame());

		Table_Memory block = new Table_Memory();
		layerColumn = block.column_append("Layer", DataType.Int);
		travelTimeColumn = block.column_append(TIME, DataType.Float);
		offsetColumn = block.column_append("Offset", DataType.Float);
		flagColumn = block.column_append("Flag", DataType.Int);
		lineColumn = block.column_append("Line", DataType.Int);
		xlineColumn = block.column_append("Xline", DataType.Int);
		shotRowColumn = block.column_append("ShotRow", DataType.Int);
		receiverRowColumn = block.column_append("ReceiverRow", DataType.Int);
		azimuthColumn = block.column_append("Azimuth", DataType.Float);
		// The column index fields refer to the block's layout, which the solver table takes as its
		// own.
		traceTable = new TraceTable(Tools_FileSystem.confirmSubDirectoryExists(project.path, "solver"), "Solver", block, 0);

		HashMap_Integer shots = context.getShotIndexMap();
		HashMap_Integer receivers = context.getReceiverIndexMap();
		// Indexed by layer from 1 to layerCount; slot 0 stays unused.
		sliceWidths = new float[layerCount + 1];
		float[] minOffset = new float[layerCount + 1];
		java.util.Arrays.fill(minOffset, Float.MAX_VALUE);
		for (long row = 0; row < picks.rowCount(); row++) {
			int s = shots.get(picks.getInt(row, shotColumn));
			int r = receivers.get(picks.getInt(row, receiverColumn));
			int line = block.row_increment();
			block.putFloat(line, travelTimeColumn, picks.getFloat(row, timeColumn));
			block.putInt(line, shotRowColumn, s);
			block.putInt(line, receiverRowColumn, r);
			// A pick whose shot or receiver row comes back negative gets only its time, its rows
			// and flag 1, with no layer, offset, bin or azimuth.
			if (s < 0 || r < 0) {
				block.putInt(line, flagColumn, 1);
			} else {
				double dx = receiverBank.xValues[r] - sourceBank.xValues[s];
				double dy = receiverBank.yValues[r] - sourceBank.yValues[s];
				float offset = (float) Math.hypot(dx, dy);
				double midX = sourceBank.xValues[s] + dx / 2;
				double midY = sourceBank.yValues[s] + dy / 2;
				// The layer comes from the midpoint and offset; a layer below 1 flags the pick 1
				// and leaves it out of the slice widths.
				int layer = layers.binIndex(midX, midY, offset);
				// The location must be set before Inline and Crossline are read for this pick.
				velocityGrid.setWorldLocation(midX, midY);
				block.putInt(line, layerColumn, layer);
				block.putFloat(line, offsetColumn, offset);
				block.putInt(line, flagColumn, layer >= 1 ? 0 : 1);
				block.putInt(line, lineColumn, velocityGrid.Inline);
				block.putInt(line, xlineColumn, velocityGrid.Crossline);
				// Azimuth in radians of the shot-to-receiver direction from the +x axis, in the
				// range −π to π.
				block.putFloat(line, azimuthColumn, (float) Math.atan2(dy, dx));
				if (layer >= 1) {
					minOffset[layer] = Math.min(minOffset[layer], offset);
					sliceWidths[layer] = Math.max(sliceWidths[layer], offset);
				}
			}
			// Flushing every 10000 rows bounds the memory block however many picks there are.
			if (block.row_count() >= 10000) {
				traceTable.appendTable(block);
				block.row_clear(false);
			}
		}
		// Appends the remaining rows, which may be none, before the table is closed for appending.
		traceTable.appendTable(block);
		traceTable.finishedAppending(null);
		for (int layer = 1; layer <= layerCount; layer++) {
			// Turns the largest offset into a span, e.g. layer offsets 300 to 1800 give 1500. A
			// layer with no picks has 0 minus Float.MAX_VALUE, which clamps to 0.
			sliceWidths[layer] = Math.max(0, sliceWidths[layer] - minOffset[layer]);
		}
	}

	/** A grid of the project's bin size over the stations of both tables. */
	protected Grid3D_Conversion frame() {
		// The maxima start at -Double.MAX_VALUE, because Double.MIN_VALUE is positive and would
		// not work as a floor.
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (StationBank bank : new StationBank[] { sourceBank, receiverBank }) {
			for (int row = 0; row < bank.xValues.length; row++) {
				minX = Math.min(minX, bank.xValues[row]);
				maxX = Math.max(maxX, bank.xValues[row]);
				minY = Math.min(minY, bank.yValues[row]);
				maxY = Math.max(maxY, bank.yValues[row]);
			}
		}
		Grid3D_Conversion conversion = new Grid3D_Conversion();
		conversion.setBinSize(BIN_SIZE, BIN_SIZE);
		// With both banks empty the minimum stays above the maximum, and the grid keeps its
		// default frame.
		if (minX <= maxX) {
			// The frame's origin is the lower-left station corner at z 0, with the station spread
			// as its width and height.
			conversion.setFrame(minX, minY, 0, maxX - minX, maxY - minY);
		}
		return conversion;
	}

	public static final String TIME = "Time";
	protected static final double BIN_SIZE = 25.0;

	public final TraceTable traceTable;
	public final FlashVelocityGrid velocityGrid;
	public final StationBank sourceBank;
	public final StationBank receiverBank;
	public final int layerCount;
	public final float[] sliceWidths;
	public final int layerColumn, travelTimeColumn, offsetColumn, flagColumn, lineColumn, xlineColumn;
	public final int shotRowColumn, receiverRowColumn, azimuthColumn;
}
