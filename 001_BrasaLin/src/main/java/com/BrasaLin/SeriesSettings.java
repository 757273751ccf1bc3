package com.BrasaLin;

/**
 * The sort settings of one of the series (1 or 2) of an ensemble view.
 */
public class SeriesSettings {
	public SeriesSettings(int index) {
		this.index = index;
	}

	public final int index;
}
