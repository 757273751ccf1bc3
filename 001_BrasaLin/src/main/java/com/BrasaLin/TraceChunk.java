package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;

import java.util.Arrays;

/**
 * A share of the traces of a delay solve (offset, shot and receiver rows, trace row and the pick the solver's pick
 * column holds), passed over once per iteration on its own thread (ChunkWorker) into its own counters. Its last pass
 * gathers each station's delays and offsets; each trace counts the passes that kept it within the search radius.
 */
public class TraceChunk {
	public TraceChunk(AbstractWorkerTask owner, int index, DelaySolution counters, int capacity) {
		this.owner = owner;
		this.counters = counters;
		localCounters.copyFrom(counters);
		traceOffsets = new float[capacity];
		picks = new float[capacity];
		shotRows = new int[capacity];
		receiverRows = new int[capacity];
		traceRows = new long[capacity];
		traceValues = new float[capacity];
		traces = AppContext.getInstance().getProject().traceTable();
		pickIndex = traces.column_indexOfColumn(counters.pickColumn);
	}

	public void addTrace(float offset, int shotRow, int receiverRow, long traceRow) {
		if (traceCount == traceOffsets.length) {
			resize(2 * traceCount + 20);
		}
		traceOffsets[traceCount] = offset;
		picks[traceCount] = pickIndex >= 0 ? traces.getFloat(traceRow, pickIndex) : MISSING;
		shotRows[traceCount] = shotRow;
		receiverRows[traceCount] = receiverRow;
		traceRows[traceCount] = traceRow;
		traceCount++;
	}

	/** The chunk holds all its traces: its room is cut to them. */
	public void complete() {
		resize(traceCount);
	}

	protected void resize(int length) {
		traceOffsets = Arrays.copyOf(traceOffsets, length);
		picks = Arrays.copyOf(picks, length);
		shotRows = Arrays.copyOf(shotRows, length);
		receiverRows = Arrays.copyOf(receiverRows, length);
		traceRows = Arrays.copyOf(traceRows, length);
		traceValues = Arrays.copyOf(traceValues, length);
	}

	/**
	 * One pass: the residual of each pick under the solution goes into the local counters, unless the trend is
	 * fitted and the residual lies beyond the search radius; cost becomes the RMS residual of the picks kept. The last
	 * pass works on the solver's final solution and also gathers the station entries.
	 */
	public void run() {
		boolean last = iteration == iterationCount;
		if (last) {
			localCounters.copyFrom(counters);
		}
		double sum = 0;
		int kept = 0;
		for (int k = 0; k < traceCount && !owner.stopRequested; k++) {
			tracesProcessed++;
			if (picks[k] <= MISSING) {
				continue;
			}
			int shot = shotRows[k];
			int receiver = receiverRows[k];
			double residual = localCounters.residual(shot, receiver, traceOffsets[k], picks[k]);
			if (localCounters.slowness > 0 && Math.abs(residual) > localCounters.searchRadius) {
				continue;
			}
			localCounters.add(shot, receiver, traceOffsets[k], picks[k], residual);
			traceValues[k]++;
			sum += residual * residual;
			kept++;
			if (last) {
				double travel = localCounters.slowness * traceOffsets[k];
				entry(shotEntries, shot).delay += picks[k] - travel - localCounters.receiverDelays[receiver];
				entry(receiverEntries, receiver).delay += picks[k] - travel - localCounters.shotDelays[shot];
				entry(shotEntries, shot).offset += traceOffsets[k];
				entry(receiverEntries, receiver).offset += traceOffsets[k];
				entry(shotEntries, shot).count++;
				entry(receiverEntries, receiver).count++;
			}
		}
		cost = kept > 0 ? Math.sqrt(sum / kept) : 0;
	}

	protected static StationDelay entry(HashMap_Integers<StationDelay> entries, int row) {
		StationDelay entry = entries.get(row);
		if (entry == null) {
			entry = new StationDelay(row);
			entries.put(entry, row);
		}
		return entry;
	}

	/** Adds the entries' sums into the map's entries of the same rows. */
	public void collectEntries(HashMap_Integers<StationDelay> map, HashMap_Integers<StationDelay> entries) {
		for (StationDelay source : entries.getValues()) {
			StationDelay target = entry(map, source.id);
			target.delay += source.delay;
			target.offset += source.offset;
			target.count += source.count;
		}
	}

	public int iteration = 0;
	public int iterationCount = 0;
	public final DelaySolution localCounters = new DelaySolution();
	public long tracesProcessed = 0;
	public double cost = 0;
	public int traceCount = 0;
	public float[] traceOffsets;
	public long[] traceRows;
	public float[] traceValues;
	public final HashMap_Integers<StationDelay> shotEntries = new HashMap_Integers<StationDelay>();
	public final HashMap_Integers<StationDelay> receiverEntries = new HashMap_Integers<StationDelay>();

	protected float[] picks;
	protected int[] shotRows;
	protected int[] receiverRows;
	protected final ITraceTable traces;
	protected final int pickIndex;
	protected final AbstractWorkerTask owner;
	protected final DelaySolution counters;
	protected static final float MISSING = -9998.0f;
}
