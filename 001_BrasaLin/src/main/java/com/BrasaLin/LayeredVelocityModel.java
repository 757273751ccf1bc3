package com.BrasaLin;

/**
 * A layered velocity model: the delay time (ms) of each refractor below layers of given thickness and velocity.
 */
public class LayeredVelocityModel {
	public int layerCount = 0;
	public double[] velocities = new double[MAX_LAYERS + 1];
	public double[] thicknesses = new double[MAX_LAYERS];

	/** The delay time in ms of the top of layer n (1..layerCount) through the layers above it. */
	public double delayTime(int n) {
		double time = 0;
		for (int i = 0; i < n && i < layerCount; i++) {
			double slowness = 1.0 / (velocities[i] * velocities[i]) - 1.0 / (velocities[n] * velocities[n]);
			if (slowness > 0) {
				time += thicknesses[i] * Math.sqrt(slowness);
			}
		}
		return 1000.0 * time;
	}

	protected static final int MAX_LAYERS = 10;
}
