package com.BrasaLin;

/**
 * Which station values to edit and how: the column name_value (a per-layer column and its layer) of the shot table
 * (copy) or the receiver table, and the largest deviation from the column's median, in percent, that a value keeps.
 */
public class SelectionSettings {
	public boolean copy = false;
	public int value = 1;
	public String name = "Vel";
	public float percent = 20.0f;

	/** The column the settings name. */
	public String column() {
		return name + "_" + value;
	}
}
