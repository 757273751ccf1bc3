package com.BrasaLin;

/**
 * Which station values to edit and how: the per-layer column name_layer of the shot table
 * (shots) or the receiver table, and the largest deviation from the column's median, in percent, that a value keeps.
 */
public class SelectionSettings {
	public boolean shots = false;
	public int layer = 1;
	public String name = "Vel";
	public float percent = 20.0f;

	/** The column the settings name. */
	public String column() {
		return name + "_" + layer;
	}
}
