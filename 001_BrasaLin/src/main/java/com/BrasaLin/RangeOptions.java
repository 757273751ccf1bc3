package com.BrasaLin;

/**
 * The display range options of an ensemble view, normal or inverted.
 */
public class RangeOptions {
	public RangeOptions() {
		this(false);
	}

	public RangeOptions(boolean inverted) {
		this.inverted = inverted;
	}

	public final boolean inverted;
}
