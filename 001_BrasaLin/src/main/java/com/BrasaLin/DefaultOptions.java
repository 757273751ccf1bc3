package com.BrasaLin;

/**
 * The display range options of an ensemble view, normal or inverted.
 */
public class DefaultOptions {
	public DefaultOptions() {
		this(false);
	}

	public DefaultOptions(boolean inverted) {
		this.inverted = inverted;
	}

	public final boolean inverted;
}
