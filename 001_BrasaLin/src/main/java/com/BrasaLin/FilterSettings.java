package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * The trace filter settings of an ensemble view: a band pass from lowCut to highCut (Hz) of ORDER taps, the source
 * of the view's SignalFilter. A band of highCut 0 leaves the traces as they are.
 */
public class FilterSettings implements SignalSource {
	public FilterSettings() {
		signalFilter.setSource(this);
		signalFilter.setOrder(ORDER);
	}

	/** Filters the samples of each trace of the ensemble that has samples. */
	public void filter(Ensemble ensemble) {
		try {
			if (highCut <= 0) {
				return;
			}
			for (int i = 0; i < ensemble.traceCount(); i++) {
				EnsembleTrace trace = ensemble.trace(i);
				if (trace.hasData()) {
					float[] values = new float[trace.data().length()];
					trace.data().copyToArray(values);
					signalFilter.setSampleRate(trace.data().getSampleInterval());
					signalFilter.applyFilter(values, values.length);
					trace.data().insertArray(values, values.length);
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public boolean isReady() {
		return changed;
	}

	@Override
	public float response(float frequency) {
		return frequency >= lowCut && frequency <= highCut ? 1.0f : 0.0f;
	}

	@Override
	public void refresh() {
		changed = false;
	}

	public float lowCut = 0;
	public float highCut = 0;
	protected boolean changed = true;
	protected final SignalFilter signalFilter = new SignalFilter();
	protected static final int ORDER = 51;
}
