package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.Pecos;

/**
 * One side of the statics solution, the shots or the receivers: per station (table row) and layer the velocity,
 * delay time and static shifts that the solvers refine, the sums one solver pass collects, and the station positions.
 * Velocities and delay times start from the table's Vel_n and DT_n columns, or from the layer model where the table
 * has none; finish() writes the layers that changed back to those columns.
 */
public class StationBank {
	public StationBank(Table_Abstract table, GridLookup layers) {
		this.table = table;
		int count = table.row_count();
		int depth = layers.getLayerCount() + 1;
		xValues = new double[count];
		yValues = new double[count];
		int x = table.column_indexOfColumn("X");
		int y = table.column_indexOfColumn("Y");
		for (int row = 0; row < count; row++) {
			xValues[row] = x < 0 ? 0 : table.getDouble(row, x);
			yValues[row] = y < 0 ? 0 : table.getDouble(row, y);
		}
		velocity = new float[count][depth];
		delay = new float[count][depth];
		anisotropyAzimuth = new float[count][depth];
		anisotropyMagnitude = new float[count][depth];
		for (int layer = 1; layer < depth; layer++) {
			layers.lookup(layer, 0, 0);
			load(velocity, Pecos.getColNameVel(layer), layer, (float) layers.velocity);
			load(delay, Pecos.getColNameDT(layer), layer, (float) layers.delayTime);
			load(anisotropyAzimuth, Pecos.getColNameDtAnisAz(layer), layer, 0);
			load(anisotropyMagnitude, Pecos.getColNameDtAnisMag(layer), layer, 0);
		}
		staticShift = new float[count][depth];
		delayShift = new float[count][depth];
		weightedVelocitySum = new float[count][depth];
		weightSum = new float[count][depth];
		errorSum = new float[count][depth];
		hitCount = new float[count][depth];
		weightedDeltaSums = new float[count][depth];
		weightedCrossSums = new float[count][depth];
		weightedSquareSums = new float[count][depth];
		weightedStaticSums = new float[count][depth];
		activeLayers = new boolean[depth];
		velocityChanged = new boolean[depth];
		delayChanged = new boolean[depth];
		java.util.Arrays.fill(activeLayers, true);
	}

	/** Starts a pass: clears the sums; with apply set, getCorrection adds the station's static shift. */
	public void setApplyCorrections(boolean apply) {
		applyCorrections = apply;
		clearSums();
	}

	/** Takes the fixed static shift of every station from the record. */
	public void setShotRecord(ShotRecord record) {
		for (int row = 0; row < staticShift.length; row++) {
			java.util.Arrays.fill(staticShift[row], record.staticOf(table, row));
		}
	}

	/** The layers that finishIteration may change, indexed by layer number. */
	public void setActiveMask(boolean[] mask) {
		for (int layer = 1; layer < activeLayers.length; layer++) {
			activeLayers[layer] = layer < mask.length && mask[layer];
		}
	}

	public float getVelocity(int layer, int station) {
		return velocity[station][layer];
	}

	/**
	 * The station's delay time for a trace at the azimuth (radians): with anisotropic set plus the layer's
	 * anisotropic part magnitude * cos(2 (azimuth - anisotropy azimuth)), with shifted set plus the delay shift.
	 */
	public float getCorrection(int layer, int station, double azimuth, boolean anisotropic, boolean shifted) {
		float value = delay[station][layer];
		if (anisotropic) {
			value += anisotropyMagnitude[station][layer] * (float) Math.cos(2 * (azimuth - anisotropyAzimuth[station][layer]));
		}
		if (shifted) {
			value += delayShift[station][layer];
		}
		if (applyCorrections) {
			value += staticShift[station][layer];
		}
		return value;
	}

	/**
	 * Turns the sums of a pass into new values for the stations and active layers with hits. Velocity sums (a
	 * calibration) give the velocity as their weighted mean. Misfit sums (residual statics) are fitted by a line over
	 * offset: its intercept goes half to the delay time, its slope to the slowness. The sums are cleared after.
	 */
	public void finishIteration(int pass) {
		for (int row = 0; row < velocity.length; row++) {
			for (int layer = 1; layer < activeLayers.length; layer++) {
				if (!activeLayers[layer] || hitCount[row][layer] <= 0 || weightSum[row][layer] <= 0) {
					continue;
				}
				double w = weightSum[row][layer];
				if (weightedVelocitySum[row][layer] != 0) {
					velocity[row][layer] = (float) (weightedVelocitySum[row][layer] / w);
					velocityChanged[layer] = true;
				}
				if (weightedSquareSums[row][layer] != 0) {
					double sx = weightedStaticSums[row][layer];
					double sxx = weightedSquareSums[row][layer];
					double sy = weightedDeltaSums[row][layer];
					double sxy = weightedCrossSums[row][layer];
					double det = w * sxx - sx * sx;
					double slope = det > 1e-6 * w * sxx ? (w * sxy - sx * sy) / det : 0.0;
					double intercept = (sy - slope * sx) / w;
					delay[row][layer] -= (float) (500.0 * intercept);
					delayChanged[layer] = true;
					double slowness = 1000.0 / velocity[row][layer] - 1000.0 * slope;
					if (slope != 0 && slowness > 0) {
						velocity[row][layer] = (float) (1000.0 / slowness);
						velocityChanged[layer] = true;
					}
				}
			}
		}
		clearSums();
	}

	/** Adds the slowness (1000 / velocity) of each station in the layer to the grid at the station's position. */
	public void fillGrid(VelocityGrid grid, int layer) {
		for (int row = 0; row < velocity.length; row++) {
			if (velocity[row][layer] > 0) {
				grid.addSample(xValues[row], yValues[row], 1000.0f / velocity[row][layer], 1.0f);
			}
		}
	}

	/** Sets the layer's velocity of each station from the slowness the grid holds at its position. */
	public void applyGrid(VelocityGrid grid, int layer) {
		for (int row = 0; row < velocity.length; row++) {
			float slowness = grid.valueAt(xValues[row], yValues[row]);
			if (slowness > 0 && !Float.isInfinite(slowness)) {
				velocity[row][layer] = 1000.0f / slowness;
			}
		}
		velocityChanged[layer] = true;
	}

	/** Writes the changed layers' velocities and delay times to the table's Vel_n and DT_n columns and keeps them. */
	public void finish() {
		for (int layer = 1; layer < activeLayers.length; layer++) {
			if (velocityChanged[layer]) {
				store(velocity, Pecos.getColNameVel(layer), layer);
			}
			if (delayChanged[layer]) {
				store(delay, Pecos.getColNameDT(layer), layer);
			}
		}
	}

	protected void load(float[][] values, String column, int layer, float otherwise) {
		int col = table.column_indexOfColumn(column);
		for (int row = 0; row < values.length; row++) {
			values[row][layer] = col < 0 ? otherwise : table.getFloat(row, col);
		}
	}

	protected void store(float[][] values, String column, int layer) {
		int col = table.column_exists(column) ? table.column_indexOfColumn(column) : table.column_append(column, DataType.Double);
		for (int row = 0; row < values.length; row++) {
			table.putDouble(row, col, values[row][layer]);
		}
		AppContext.getInstance().getColumnWriter().writeColumn(table, column);
	}

	protected void clearSums() {
		for (float[][] sums : new float[][][] { weightedVelocitySum, weightSum, errorSum, hitCount, weightedDeltaSums,
				weightedCrossSums, weightedSquareSums, weightedStaticSums }) {
			for (float[] row : sums) {
				java.util.Arrays.fill(row, 0.0f);
			}
		}
	}

	public final Table_Abstract table;
	public final double[] xValues;
	public final double[] yValues;
	public final float[][] staticShift;
	public final float[][] delayShift;
	public final float[][] weightedVelocitySum;
	public final float[][] weightSum;
	public final float[][] errorSum;
	public final float[][] hitCount;
	public final float[][] weightedDeltaSums;
	public final float[][] weightedCrossSums;
	public final float[][] weightedSquareSums;
	public final float[][] weightedStaticSums;
	public boolean calibrated = false;
	public boolean velocitiesReady = false;
	public boolean correctionsReady = false;
	public boolean dirty = false;
	public boolean modified = false;
	public boolean needsRefresh = false;

	protected final float[][] velocity;
	protected final float[][] delay;
	protected final float[][] anisotropyAzimuth;
	protected final float[][] anisotropyMagnitude;
	protected final boolean[] activeLayers;
	protected final boolean[] velocityChanged;
	protected final boolean[] delayChanged;
	protected boolean applyCorrections = false;
}
