package com.BrasaLin;

/** A histogram: the count of values in each bin. */
public class DataSeries {
	public DataSeries(int[] counts) {
		this.counts = counts;
	}

	public int getMaxCount() {
		int max = 0;
		for (int count : counts) {
			max = Math.max(max, count);
		}
		return max;
	}

	public int[] counts;
}
