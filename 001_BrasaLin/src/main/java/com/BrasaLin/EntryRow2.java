package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/** Edits one dictionary entry in two cells: in the file (Valid) and byte offset. */
public class EntryRow2 {
	public JCheckBox firstComponent = new JCheckBox();
	public JTextField secondComponent = new JTextField(4);
	protected Segy_Dictionary.Entry entry;

	public EntryRow2(SegyDictionaryPanel panel) {
	}

	/** Shows the entry's values and keeps the entry for reset(). */
	public void setEntry(Segy_Dictionary.Entry entry) {
		try {
			this.entry = entry;
			firstComponent.setSelected(entry.Valid);
			secondComponent.setText(Integer.toString(entry.ByteOffset));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Sets the entry to what the row shows. */
	public void reset() {
		try {
			if (entry == null) {
				return;
			}
			entry.Valid = firstComponent.isSelected();
			entry.ByteOffset = Tools_Widget.extractInteger(secondComponent, entry.ByteOffset, 0, 239);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
