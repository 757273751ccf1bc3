package com.BrasaLin;

/**
 * The trace counts of one shot or receiver: all its traces, and those with a value above the threshold.
 */
public class CountEntry {
	public CountEntry(TraceCountAggregator owner, int key) {
		this.owner = owner;
		this.key = key;
	}

	/** Counts one trace with a value. */
	public void addValued() {
		valuedCount++;
	}

	final TraceCountAggregator owner;
	public final int key;
	public int valuedCount = 0;
	public int count = 0;
}
