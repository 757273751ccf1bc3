package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.History;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

import java.util.HashMap;

/**
 * The state of a delay solve over the open project's picks, each pick modelled as shot delay + receiver delay +
 * offset x slowness (ms): the solution by station row, the sums a pass over the traces gathers, the station values
 * imported to hold, and the results by station ID (shotCounts, receiverCounts). The solution goes to the station
 * tables' columns of layer 1.
 */
public class DelaySolution {
	/**
	 * Starts a solve of the open project's picks of that trace column: the solution is zeroed for the project's shot
	 * and receiver tables, its history takes the solver's lines.
	 */
	public void open(String pickColumn) {
		AppContext context = AppContext.getInstance();
		this.pickColumn = pickColumn;
		history = context.getProject().getHistory();
		size(context.shotTable(), context.receiverTable());
		slowness = 0;
		imported.clear();
	}

	protected void size(Table_Abstract shots, Table_Abstract receivers) {
		shotTable = shots;
		receiverTable = receivers;
		shotDelays = new double[shots.row_count()];
		receiverDelays = new double[receivers.row_count()];
		shotSums = new double[shotDelays.length];
		shotOffsets = new double[shotDelays.length];
		shotPicks = new int[shotDelays.length];
		receiverSums = new double[receiverDelays.length];
		receiverOffsets = new double[receiverDelays.length];
		receiverPicks = new int[receiverDelays.length];
	}

	public History getHistory() {
		return history;
	}

	/**
	 * Keeps under the key the value column of the table's rows whose group column holds the key, by the station ID of
	 * the id column.
	 */
	public void loadCounter(String key, Table_Abstract table, String idColumn, String groupColumn, String valueColumn) {
		HashMap<Integer, Double> values = new HashMap<Integer, Double>();
		int id = table.column_indexOfColumn(idColumn);
		int group = table.column_indexOfColumn(groupColumn);
		int value = table.column_indexOfColumn(valueColumn);
		for (int row = 0; row < table.row_count(); row++) {
			if (table.getString(row, group).trim().equalsIgnoreCase(key)) {
				values.put(table.getInt(row, id), table.getDouble(row, value));
			}
		}
		imported.put(key, values);
	}

	/** Holds the shots at the values kept under the first key and the receivers at those under the second. */
	public void syncCounters(String shotKey, String receiverKey) {
		hold(shotTable, shotDelays, imported.get(shotKey));
		hold(receiverTable, receiverDelays, imported.get(receiverKey));
	}

	protected void hold(Table_Abstract table, double[] delays, HashMap<Integer, Double> values) {
		if (values == null) {
			return;
		}
		HashMap_Integer rows = table.createMapID();
		for (Integer id : values.keySet()) {
			int row = rows.get(id);
			if (row >= 0) {
				delays[row] = values.get(id);
			}
		}
	}

	/** Clears the sums of a pass. */
	public void resetSearch() {
		java.util.Arrays.fill(shotSums, 0);
		java.util.Arrays.fill(shotOffsets, 0);
		java.util.Arrays.fill(shotPicks, 0);
		java.util.Arrays.fill(receiverSums, 0);
		java.util.Arrays.fill(receiverOffsets, 0);
		java.util.Arrays.fill(receiverPicks, 0);
		count = 0;
		sumX = sumXX = sumY = sumXY = 0;
	}

	/** Takes the other set's solution. */
	public void copyFrom(DelaySolution other) {
		if (shotTable != other.shotTable || receiverTable != other.receiverTable) {
			size(other.shotTable, other.receiverTable);
		}
		System.arraycopy(other.shotDelays, 0, shotDelays, 0, shotDelays.length);
		System.arraycopy(other.receiverDelays, 0, receiverDelays, 0, receiverDelays.length);
		slowness = other.slowness;
		pickColumn = other.pickColumn;
	}

	/** The time left of the pick by the solution. */
	public double residual(int shotRow, int receiverRow, float offset, float pick) {
		return pick - shotDelays[shotRow] - receiverDelays[receiverRow] - slowness * offset;
	}

	/** Adds a pick and its residual to the sums of the pass. */
	public void add(int shotRow, int receiverRow, float offset, float pick, double residual) {
		shotSums[shotRow] += residual;
		shotOffsets[shotRow] += offset;
		shotPicks[shotRow]++;
		receiverSums[receiverRow] += residual;
		receiverOffsets[receiverRow] += offset;
		receiverPicks[receiverRow]++;
		double y = pick - shotDelays[shotRow] - receiverDelays[receiverRow];
		count++;
		sumX += offset;
		sumXX += (double) offset * offset;
		sumY += y;
		sumXY += y * offset;
	}

	/** Adds the sums of this set's pass to the target's. */
	public void mergeInto(DelaySolution target) {
		for (int row = 0; row < shotSums.length; row++) {
			target.shotSums[row] += shotSums[row];
			target.shotOffsets[row] += shotOffsets[row];
			target.shotPicks[row] += shotPicks[row];
		}
		for (int row = 0; row < receiverSums.length; row++) {
			target.receiverSums[row] += receiverSums[row];
			target.receiverOffsets[row] += receiverOffsets[row];
			target.receiverPicks[row] += receiverPicks[row];
		}
		target.count += count;
		target.sumX += sumX;
		target.sumXX += sumXX;
		target.sumY += sumY;
		target.sumXY += sumXY;
	}

	/**
	 * Moves the solution by the sums of the pass. With fitTrend set the slowness becomes the least-squares slope of
	 * the picks less their delays over the offsets, within minRatio..maxRatio of the slowness it had. Each station with
	 * at least minCount picks then takes the share of its mean residual (under the new slowness), at most maxStep ms.
	 */
	public void adjust(int minCount, int fitTrend, float maxRatio, float minRatio, float share, int iterations,
			int iteration, float maxStep) {
		double change = 0;
		double spread = count * sumXX - sumX * sumX;
		if (fitTrend != 0 && count > 1 && spread > 0) {
			double slope = (count * sumXY - sumX * sumY) / spread;
			if (slowness > 0) {
				slope = Math.max(slowness * minRatio, Math.min(slowness * maxRatio, slope));
			}
			change = slope - slowness;
			slowness = slope;
		}
		move(shotDelays, shotSums, shotOffsets, shotPicks, change, minCount, share, maxStep);
		move(receiverDelays, receiverSums, receiverOffsets, receiverPicks, change, minCount, share, maxStep);
	}

	protected void move(double[] delays, double[] sums, double[] offsets, int[] counts, double change, int minCount,
			float share, float maxStep) {
		for (int row = 0; row < delays.length; row++) {
			if (counts[row] > 0 && counts[row] >= minCount) {
				double mean = (sums[row] - change * offsets[row]) / counts[row];
				delays[row] += Math.max(-maxStep, Math.min(maxStep, share * mean));
			}
		}
	}

	/** Multiplies every delay by the factor. */
	public void scale(float factor) {
		for (int row = 0; row < shotDelays.length; row++) {
			shotDelays[row] *= factor;
		}
		for (int row = 0; row < receiverDelays.length; row++) {
			receiverDelays[row] *= factor;
		}
	}

	/**
	 * Settles the part of the delays that shots and receivers could trade without changing a pick: the mean shot
	 * delay and the mean receiver delay are made equal.
	 */
	public void commit() {
		double shift = (mean(receiverDelays) - mean(shotDelays)) / 2;
		for (int row = 0; row < shotDelays.length; row++) {
			shotDelays[row] += shift;
		}
		for (int row = 0; row < receiverDelays.length; row++) {
			receiverDelays[row] -= shift;
		}
	}

	protected static double mean(double[] values) {
		double sum = 0;
		for (double value : values) {
			sum += value;
		}
		return values.length > 0 ? sum / values.length : 0;
	}

	/** Ends the solve: the sums of the last pass are cleared. */
	public void finish() {
		resetSearch();
	}

	/** The solution: the shot delays, the receiver delays and the slowness. */
	public double[][] getCounts() {
		return new double[][] { shotDelays.clone(), receiverDelays.clone(), { slowness } };
	}

	/** Writes a solution into the station tables: delay time and velocity of layer 1. */
	public void saveCounts(double[][] counts) {
		double velocity = counts[2][0] > 0 ? 1000.0 / counts[2][0] : 0;
		write(shotTable, counts[0], velocity);
		write(receiverTable, counts[1], velocity);
	}

	protected void write(Table_Abstract table, double[] delays, double velocity) {
		int delay = table.column_append(Pecos.getColNameDT(1), DataType.Double);
		int speed = table.column_append(Pecos.getColNameVel(1), DataType.Double);
		for (int row = 0; row < delays.length; row++) {
			table.putDouble(row, delay, delays[row]);
			table.putDouble(row, speed, velocity);
		}
	}

	/** Writes each station's pick count (from the results by station ID) into the station tables and keeps them. */
	public void finalizeCounts() {
		try {
			writeCounts(shotTable, shotCounts);
			writeCounts(receiverTable, receiverCounts);
			AppContext.getInstance().getColumnWriter().writeColumn(shotTable, Pecos.getColNameDT(1));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected void writeCounts(Table_Abstract table, HashMap_Integers<StationDelay> entries) {
		int column = table.column_append(Pecos.getColNameCount(1), DataType.Double);
		table.column_setToValue(column, 0);
		HashMap_Integer rows = table.createMapID();
		for (StationDelay entry : entries.getValues()) {
			int row = rows.get(entry.id);
			if (row >= 0) {
				table.putDouble(row, column, entry.count);
			}
		}
	}

	/** Drops the shot results, once applied elsewhere. */
	public void clearShots() {
		shotCounts.clear();
	}

	/** Drops the receiver results, once applied elsewhere. */
	public void clearReceivers() {
		receiverCounts.clear();
	}

	/** Once the slowness is fitted, a pass leaves out the picks further than this (ms) from the solution. */
	public float searchRadius = 100.0f;
	public HashMap_Integers<StationDelay> shotCounts = new HashMap_Integers<StationDelay>();
	public HashMap_Integers<StationDelay> receiverCounts = new HashMap_Integers<StationDelay>();
	public String pickColumn = "";
	/** The solution's ms per unit of offset. */
	public double slowness = 0;

	protected Table_Abstract shotTable;
	protected Table_Abstract receiverTable;
	protected History history;
	protected double[] shotDelays = new double[0];
	protected double[] receiverDelays = new double[0];
	protected double[] shotSums = new double[0], shotOffsets = new double[0];
	protected double[] receiverSums = new double[0], receiverOffsets = new double[0];
	protected int[] shotPicks = new int[0], receiverPicks = new int[0];
	protected long count = 0;
	protected double sumX = 0, sumXX = 0, sumY = 0, sumXY = 0;
	protected final HashMap<String, HashMap<Integer, Double>> imported = new HashMap<String, HashMap<Integer, Double>>();
}
