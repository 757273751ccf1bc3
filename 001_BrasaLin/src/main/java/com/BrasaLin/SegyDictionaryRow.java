package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/** One row of the dictionary table: remove button, column name, in the file (Valid), byte offset, file type, memory type, modification, default value. */
public class SegyDictionaryRow {
	public JButton removeButton = new JButton("X");
	public JTextField nameField = new JTextField(8);
	public JCheckBox column2Field = new JCheckBox();
	public JTextField column3Field = new JTextField(4);
	public JComboBox<DataType> column4Field = new JComboBox<>(DataType.values());
	public JComboBox<DataType> column5Field = new JComboBox<>(DataType.values());
	public JComboBox<Segy_Dictionary.Modification> column6Field = new JComboBox<>(Segy_Dictionary.Modification.values());
	public JTextField column7Field = new JTextField(6);
	public Segy_Dictionary.Entry entry;

	public SegyDictionaryRow(SegyDictionaryPanel2 panel) {
		nameField.setEditable(false);
		setInUse(false);
	}

	/** A row in use is enabled; one out of use is blank and disabled. */
	public void setInUse(boolean inUse) {
		try {
			if (!inUse) {
				nameField.setText("");
				column3Field.setText("");
				column7Field.setText("");
			}
			for (JComponent c : new JComponent[] { removeButton, column2Field, column3Field, column4Field, column5Field, column6Field, column7Field }) {
				c.setEnabled(inUse);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Shows the entry's values and keeps the entry for applyChanges(). */
	public void setEntry(Segy_Dictionary.Entry entry) {
		try {
			this.entry = entry;
			nameField.setText(entry.Column);
			column2Field.setSelected(entry.Valid);
			column3Field.setText(Integer.toString(entry.ByteOffset));
			column4Field.setSelectedItem(entry.FileType);
			column5Field.setSelectedItem(entry.MemoryType);
			column6Field.setSelectedItem(entry.Modification);
			column7Field.setText(Double.toString(entry.DefaultValue));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Writes the row into its entry. */
	public void applyChanges() {
		try {
			if (entry == null) {
				return;
			}
			entry.Valid = column2Field.isSelected();
			entry.ByteOffset = Tools_Widget.extractInteger(column3Field, entry.ByteOffset, 0, 239);
			entry.FileType = (DataType) column4Field.getSelectedItem();
			entry.MemoryType = (DataType) column5Field.getSelectedItem();
			entry.Modification = (Segy_Dictionary.Modification) column6Field.getSelectedItem();
			entry.DefaultValue = Tools_Widget.extractDouble(column7Field, entry.DefaultValue, -Double.MAX_VALUE, Double.MAX_VALUE);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
