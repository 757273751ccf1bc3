package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;

/**
 * Recalculates the first layer velocity of each trace from its delay time: base + rate * time, where the time is known.
 */
public class RecalcTask extends AbstractStep {
	public double rate;
	public double base;

	@Override
	public void start() throws Exception {
		velocityColumn = column(Pecos.getColNameVel(1));
		timeColumn = column(Pecos.getColNameDT(1));
	}

	@Override
	public void adjust() throws Exception {
		float time = table.getFloat(row, timeColumn);
		if (time >= 0) {
			table.putFloat(row, velocityColumn, (float) (base + rate * time));
		}
	}

	protected int velocityColumn;
	protected int timeColumn;
}
