package com.BrasaLin;

/**
 * One station of a delay solve: its table row (its ID once the results are keyed by station), the sums of its traces'
 * delays and offsets, their count, and the delay it started the results with.
 */
public class StationDelay {
	public StationDelay(int id) {
		this.id = id;
	}

	public int id;
	public double delay = 0;
	public double offset = 0;
	public int count = 0;
	public double initialDelay = 0;
}
