package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integer;

/**
 * The open project's picks with their geometry, one entry per trace table row: shot and receiver rows (-1 when the
 * station is missing), offset, time (the Time column, ms) and the layer the layer model gives the offset (0 for none).
 */
public class ProjectPicks {
	public ProjectPicks(AppContext context) throws Exception {
		ITraceTable picks = context.getProject().traceTable();
		if (picks == null) {
			throw new Exception("The project has no trace table");
		}
		int shotColumn = picks.column_indexOfColumn(Ensemble.ShotTable);
		int receiverColumn = picks.column_indexOfColumn(Ensemble.ReceiverTable);
		int timeColumn = picks.column_indexOfColumn(SolverData.TIME);
		if (shotColumn < 0 || receiverColumn < 0 || timeColumn < 0) {
			throw new Exception("The trace table needs the columns " + Ensemble.ShotTable + ", " + Ensemble.ReceiverTable + " and " + SolverData.TIME);
		}
		layers = AppContext.getDelayTimeCalculator().getGridLookup();
		shots = new StationBank(context.shotTable(), layers);
		receivers = new StationBank(context.receiverTable(), layers);
		HashMap_Integer shotRows = context.getShotIndexMap();
		HashMap_Integer receiverRows = context.getReceiverIndexMap();
		count = (int) picks.rowCount();
		shotRow = new int[count];
		receiverRow = new int[count];
		layer = new int[count];
		offset = new float[count];
		time = new float[count];
		for (int row = 0; row < count; row++) {
			int s = shotRows.get(picks.getInt(row, shotColumn));
			int r = receiverRows.get(picks.getInt(row, receiverColumn));
			shotRow[row] = s;
			receiverRow[row] = r;
			time[row] = picks.getFloat(row, timeColumn);
			if (s >= 0 && r >= 0) {
				offset[row] = (float) Math.hypot(receivers.xValues[r] - shots.xValues[s], receivers.yValues[r] - shots.yValues[s]);
				layer[row] = layers.binIndex(0, 0, offset[row]);
			}
		}
	}

	/** The time the solution gives the pick: both stations' delay times plus offset over their mean velocity; NaN without a layer. */
	public float modelTime(int pick) {
		int l = layer[pick];
		if (l < 1) {
			return Float.NaN;
		}
		int s = shotRow[pick];
		int r = receiverRow[pick];
		float velocity = 0.5f * (shots.getVelocity(l, s) + receivers.getVelocity(l, r));
		return shots.getCorrection(l, s, 0, false, false) + receivers.getCorrection(l, r, 0, false, false) + 1000.0f * offset[pick] / velocity;
	}

	public final GridLookup layers;
	public final StationBank shots;
	public final StationBank receivers;
	public final int count;
	public final int[] shotRow;
	public final int[] receiverRow;
	public final int[] layer;
	public final float[] offset;
	public final float[] time;
}
