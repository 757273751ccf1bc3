package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * The apparent velocity and azimuth of the open project's picks by midpoint cell: run over the trace table through
 * a ForwardingTask, each trace with a pick and known stations adds its midpoint cell (cellSize from the origin), its
 * offset over its pick (distance per second) and its shot-to-receiver azimuth (radians) to a DataTableStore.
 */
public class ApparentVelocityMap {
	public ApparentVelocityMap(double originX, double originY, double cellSize) {
		this.originX = originX;
		this.originY = originY;
		this.cellSize = cellSize;
	}

	/** Builds the store from the picks of the column and writes it to the file; returns it. */
	public DataTableStore build(ITraceTable table, String pickColumn, String path) throws Exception {
		ForwardingTask step = new ForwardingTask(this);
		step.levelColumn = pickColumn;
		step.execute(table, AppContext.getInstance());
		store.xValues = Arrays.copyOf(xValues, store.count);
		store.yValues = Arrays.copyOf(yValues, store.count);
		store.velocities = Arrays.copyOf(velocities, store.count);
		store.angles = Arrays.copyOf(angles, store.count);
		try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
			file.setLength(0);
			store.saveToFile(file);
		}
		return store;
	}

	/** Starts an empty store. */
	public void begin() {
		store = new DataTableStore(this, originX, originY);
	}

	/** Adds a trace at its midpoint with its shot-to-receiver extent, pick (ms) and offset. */
	public void process(double x, double y, double width, double height, float pick, float offset) {
		if (pick <= 0 || Float.isInfinite(offset)) {
			return;
		}
		if (store.count == xValues.length) {
			int length = 2 * store.count + 100;
			xValues = Arrays.copyOf(xValues, length);
			yValues = Arrays.copyOf(yValues, length);
			velocities = Arrays.copyOf(velocities, length);
			angles = Arrays.copyOf(angles, length);
		}
		xValues[store.count] = (int) Math.floor((x - originX) / cellSize);
		yValues[store.count] = (int) Math.floor((y - originY) / cellSize);
		velocities[store.count] = 1000.0f * offset / pick;
		angles[store.count] = (float) Math.atan2(height, width);
		store.count++;
	}

	protected final double originX, originY, cellSize;
	protected DataTableStore store;
	protected int[] xValues = new int[0], yValues = new int[0];
	protected float[] velocities = new float[0], angles = new float[0];
}
