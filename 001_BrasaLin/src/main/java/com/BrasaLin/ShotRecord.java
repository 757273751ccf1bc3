package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

/** The shots' fixed static shifts: each shot's uphole time in ms (the shot table's Uphole column, 0 without one). */
public class ShotRecord {
	public ShotRecord(Table_Abstract shots) {
		this.shots = shots;
		upholeTimes = new float[shots.row_count()];
		int column = shots.column_indexOfColumn(UPHOLE);
		for (int row = 0; column >= 0 && row < upholeTimes.length; row++) {
			upholeTimes[row] = shots.getFloat(row, column);
		}
	}

	/** The fixed static of a row of the table, which is 0 for any table but the shots'. */
	public float staticOf(Table_Abstract table, int row) {
		return table == shots && row < upholeTimes.length ? upholeTimes[row] : 0.0f;
	}

	public static final String UPHOLE = "Uphole";

	protected final Table_Abstract shots;
	protected final float[] upholeTimes;
}
