package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

import javax.swing.JLabel;

/**
 * The summary of an ensemble: its number of traces, of sound traces and of header values.
 */
public class SummaryView extends JLabel {
	public void setEnsemble(Ensemble e) {
		setText(e.traceCount() + " traces, " + e.traceCount_Okay() + " sound, " + e.dictionary().size() + " header values");
	}
}
