package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JLabel;
import javax.swing.JTextField;

/** The fields that name a host survey: its study, the survey and the access index it is opened with. */
public class ParameterPanel extends LinearLayoutWidget {
	protected JTextField nameField;
	protected JTextField descriptionField;
	protected IntSpinner indexSpinner = new IntSpinner(0, 0, 1, 1);

	public ParameterPanel() {
		super(Direction.Vertical, 3, null);
		nameField = createSubTextField("Study", "", null);
		descriptionField = createSubTextField("Survey", "", null);
		LinearLayoutWidget row = createHorizontal(3, null, 0);
		row.addComponent(new JLabel("Access"), 0);
		row.addComponent(indexSpinner, 10);
	}

	public String getNameText() {
		return nameField.getText();
	}

	public String getDescriptionText() {
		return descriptionField.getText();
	}

	public int getIndexValue() {
		return indexSpinner.getIntValue();
	}
}
