package com.BrasaLin;

import com.SoldeBex.Refraction.IMoveoutTrendData;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * The moveout trend of the project's layer model: the refracted time (ms) at each offset step of STEP up to
 * MAX_OFFSET, twice the delay time plus the offset over the velocity of the layer that offset reaches.
 */
public class TimeSeries implements IMoveoutTrendData {
	public TimeSeries() {
		try {
			GridLookup layers = AppContext.getDelayTimeCalculator().getGridLookup();
			for (int i = 0; i < times.length; i++) {
				double offset = i * STEP;
				int layer = layers.binIndex(0, 0, offset);
				if (layers.lookup(layer == 0 ? layers.getLayerCount() : layer, 0, 0)) {
					times[i] = (float) (2.0 * layers.delayTime + 1000.0 * offset / layers.velocity);
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** The trend time at the offset, linear between the steps or at the nearest step. */
	@Override
	public float getTime(double x, double y, float offset, boolean interpolate) {
		double position = Math.max(0, Math.min(times.length - 1, offset / STEP));
		if (!interpolate) {
			return times[(int) Math.round(position)];
		}
		int index = Math.min((int) position, times.length - 2);
		double fraction = position - index;
		return (float) ((1 - fraction) * times[index] + fraction * times[index + 1]);
	}

	/** The velocity of the trend's step at the value given, from the time the step adds. */
	@Override
	public float getVelocity(double x, double y, float time) {
		int index = Math.max(0, Math.min(times.length - 2, (int) (time / STEP)));
		float step = times[index + 1] - times[index];
		return step <= 0 ? 0 : (float) (10000.0 / step);
	}

	protected static final double STEP = 10.0;
	protected static final double MAX_OFFSET = 30000.0;
	protected final float[] times = new float[(int) (MAX_OFFSET / STEP) + 1];
}
