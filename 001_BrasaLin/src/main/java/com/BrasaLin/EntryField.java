package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JTextField;

/** A labelled entry row with two more cells: the count and the default value read when the entry is not in the file. */
public class EntryField extends EntryRow {
	public String label;
	public JTextField cell5 = new JTextField(3);
	public JTextField cell6 = new JTextField(6);

	public EntryField(SegyEntryPanel panel, String label) {
		super(panel);
		this.label = label;
	}

	@Override
	public void bind(Segy_Dictionary.Entry entry) {
		try {
			super.bind(entry);
			cell5.setText(Integer.toString(entry.Count));
			cell6.setText(Double.toString(entry.DefaultValue));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void initialize() {
		try {
			super.initialize();
			if (entry == null) {
				return;
			}
			entry.Count = Tools_Widget.extractInteger(cell5, entry.Count, 1, 240);
			entry.DefaultValue = Tools_Widget.extractDouble(cell6, entry.DefaultValue, -Double.MAX_VALUE, Double.MAX_VALUE);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
