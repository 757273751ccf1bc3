package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * The details of an ensemble: its header values, each with its table, column and type.
 */
public class DetailView extends JList<String> {
	public DetailView() {
		super(new DefaultListModel<String>());
	}

	public void setEnsemble(Ensemble e) {
		DefaultListModel<String> entries = (DefaultListModel<String>) getModel();
		entries.clear();
		for (int i = 0; i < e.dictionary().size(); i++) {
			EnsembleHeaderDictionary.Entry entry = e.dictionary().getEntry(i);
			entries.addElement(entry.Table + " " + entry.Column + " (" + entry.PreferredType + ")");
		}
	}
}
