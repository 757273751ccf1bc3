package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;

/**
 * Creates the layer model columns of the trace table: the velocity of each layer (velocities) and the elevation of the
 * top of each layer below the first (elevations), the same on every trace.
 */
public class ColumnTask extends AbstractStep {
	public double[] velocities = new double[LAYERS];
	public double[] elevations = new double[LAYERS];

	@Override
	public void start() throws Exception {
		for (int layer = 0; layer < LAYERS; layer++) {
			velocityColumns[layer] = appendColumn(table, Pecos.getColNameVel(layer + 1));
			if (layer > 0) {
				elevationColumns[layer] = appendColumn(table, Pecos.getColNameElev(layer + 1));
			}
		}
	}

	@Override
	public void adjust() throws Exception {
		for (int layer = 0; layer < LAYERS; layer++) {
			table.putFloat(row, velocityColumns[layer], (float) velocities[layer]);
			if (layer > 0) {
				table.putFloat(row, elevationColumns[layer], (float) elevations[layer]);
			}
		}
	}

	protected static final int LAYERS = 3;
	protected final int[] velocityColumns = new int[LAYERS];
	protected final int[] elevationColumns = new int[LAYERS];
}
