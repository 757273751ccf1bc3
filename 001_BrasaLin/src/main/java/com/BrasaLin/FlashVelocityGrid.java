package com.BrasaLin;

import com.SoldeBex.Math.Grid3D_Conversion;

/**
 * The grid through which the statics solvers smooth one layer of station values: samples are averaged into the
 * nodes, the empty nodes filled, the grid smoothed mode times, and each node holding samples kept within threshold
 * percent of their mean.
 */
public class FlashVelocityGrid extends VelocityGrid {
	public FlashVelocityGrid(Grid3D_Conversion conversion) {
		super(conversion);
	}

	/** Drops the collected samples. */
	public void resetWeights() {
		clearPoints();
	}

	/** The number of smoothing passes. */
	public void setMode(int mode) {
		this.mode = Math.max(1, mode);
	}

	/** The largest change in percent that smoothing may make to a node holding samples; 0 for no limit. */
	public void setThreshold(float threshold) {
		this.threshold = threshold;
	}

	/** Turns the samples into node values, fills the grid and smooths it with the given radius in nodes. */
	@Override
	public void smooth(int radius) {
		interpolate(radius, true);
		float[][] sampled = new float[inlineCount][crosslineCount];
		for (int i = 0; i < inlineCount; i++) {
			sampled[i] = values[i].clone();
		}
		for (int pass = 0; pass < mode; pass++) {
			super.smooth(radius);
		}
		if (threshold <= 0) {
			return;
		}
		for (int i = 0; i < inlineCount; i++) {
			for (int k = 0; k < crosslineCount; k++) {
				if (weights[i][k] != 0.0) {
					float limit = Math.abs(sampled[i][k]) * threshold / 100.0f;
					values[i][k] = Math.max(sampled[i][k] - limit, Math.min(sampled[i][k] + limit, values[i][k]));
				}
			}
		}
	}

	protected int mode = 1;
	protected float threshold = 0;
}
