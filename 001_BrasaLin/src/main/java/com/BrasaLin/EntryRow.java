package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/** Edits one dictionary entry in four cells: in the file (Valid), byte offset, file type, modification. */
public class EntryRow {
	public JCheckBox cell1 = new JCheckBox();
	public JTextField cell2 = new JTextField(4);
	public JComboBox<DataType> cell3 = new JComboBox<>(DataType.values());
	public JComboBox<Segy_Dictionary.Modification> cell4 = new JComboBox<>(Segy_Dictionary.Modification.values());
	protected Segy_Dictionary.Entry entry;

	public EntryRow(SegyEntryPanel panel) {
	}

	/** Shows the entry's values and keeps the entry for initialize(). */
	public void bind(Segy_Dictionary.Entry entry) {
		try {
			this.entry = entry;
			cell1.setSelected(entry.Valid);
			cell2.setText(Integer.toString(entry.ByteOffset));
			cell3.setSelectedItem(entry.FileType);
			cell4.setSelectedItem(entry.Modification);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Writes the cells into the bound entry. */
	public void initialize() {
		try {
			if (entry == null) {
				return;
			}
			entry.Valid = cell1.isSelected();
			entry.ByteOffset = Tools_Widget.extractInteger(cell2, entry.ByteOffset, 0, 239);
			entry.FileType = (DataType) cell3.getSelectedItem();
			entry.Modification = (Segy_Dictionary.Modification) cell4.getSelectedItem();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
