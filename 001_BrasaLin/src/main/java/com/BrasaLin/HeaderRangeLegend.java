/*
 * Builds one label per trace-header column of an ensemble, giving the smallest and largest value
 * over its traces and how many traces carry a value; setEnsemble rebuilds both the ranges list and
 * the labels on every call.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The legend of an ensemble view: for each trace header the range of its values over the traces, missing values
 * (-9999) left out.
 */
public class HeaderRangeLegend extends JPanel {
	/**
	 * One entry per trace-table column, in dictionary order, matching the labels one for one.
	 */
	public final ArrayList<AnnotatedRange> ranges = new ArrayList<AnnotatedRange>();

	public HeaderRangeLegend() {
		super(new GridLayout(0, 1));
	}

	public void setEnsemble(Ensemble ensemble) {
		try {
			// Clearing first keeps repeated calls from stacking old ranges and labels.
			ranges.clear();
			removeAll();
			EnsembleHeaderDictionary dictionary = ensemble.dictionary();
			for (int i = 0; i < dictionary.size(); i++) {
				EnsembleHeaderDictionary.Entry entry = dictionary.getEntry(i);
				if (!entry.Table.equals(Ensemble.TraceTable)) {
					continue;
				}
				AnnotatedRange range = new AnnotatedRange(this);
				range.label = entry.Column;
				int count = 0;
				for (int t = 0; t < ensemble.traceCount(); t++) {
					double value = ensemble.trace(t).header().getDouble(entry.Index);
					// Anything at or below -9998 counts as missing: values -9999, 3 and 7 give 3
					// to 7 over "2 of 3 traces".
					if (value > MISSING) {
						range.minValue = count == 0 ? value : Math.min(range.minValue, value);
						range.maxValue = count == 0 ? value : Math.max(range.maxValue, value);
						count++;
					}
				}
				range.description = count + " of " + ensemble.traceCount() + " traces";
				ranges.add(range);
				add(new JLabel(count == 0 ? range.label + ": none"
						: String.format("%s: %.6g to %.6g (%s)", range.label, range.minValue, range.maxValue, range.description)));
			}
			revalidate();
			repaint();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	protected static final double MISSING = -9998.0;
}
