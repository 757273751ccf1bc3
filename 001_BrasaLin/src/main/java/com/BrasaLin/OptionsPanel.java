package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class OptionsPanel extends LinearLayoutWidget {

	/***************************************************************************
	*	Initializes a OptionsPanel.
	*
	*		@method public							OptionsPanel
	***************************************************************************/
	public OptionsPanel() {
		super(Direction.Vertical, 0, "");

		try {
			this.addComponent(this.primaryCheckBox, 0);
			this.addComponent(this.secondaryCheckBox, 0);
			this.addComponent(this.tertiaryCheckBox, 0);
			this.addComponent(this.statusLabel, 0);
			this.updateControlState();
		} catch(Exception exception) {
			ExceptionMonitor.add(exception);
		}
	}

	/***************************************************************************
	*	Returns true if the Tertiary CheckBox is selected, false otherwise.
	*
	*		@method public            +boolean    isTertiarySelected
	***************************************************************************/
	public boolean isTertiarySelected() {
		return this.tertiaryCheckBox.isSelected();
	}

	/***************************************************************************
	*	Returns true if the Secondary CheckBox is selected, false otherwise.
	*
	*		@method public            +boolean    isSecondarySelected
	***************************************************************************/
	public boolean isSecondarySelected() {
		return this.secondaryCheckBox.isSelected();
	}

	/***************************************************************************
	*	Returns true if the Primary CheckBox is selected, false otherwise.
	*
	*		@method public            +boolean    isPrimarySelected
	***************************************************************************/
	public boolean isPrimarySelected() {
		return this.primaryCheckBox.isSelected();
	}

	/**************************************************************************
 	*	Updates the CheckBoxes and Status Label to reflect the state of the data
 	*	model.
	*	
 	*		@method public            +void       updateControlState
	***************************************************************************/
	public void updateControlState() {
		try {
			boolean enableCheckBoxes = AppContext.getInstance().hasProject();

			this.primaryCheckBox.setEnabled(enableCheckBoxes);
			this.secondaryCheckBox.setEnabled(enableCheckBoxes);
			this.tertiaryCheckBox.setEnabled(enableCheckBoxes);

			if(enableCheckBoxes) {
				this.statusLabel.setText("");
			} else {
				this.statusLabel.setText("");
			}
		} catch(Exception exception) {
			ExceptionMonitor.add(exception);
		}
	}

	// The Status Label reflecting the current state of the data model.
	protected JLabel statusLabel = new JLabel("");
	// The CheckBox for the primary option.
	protected JCheckBox primaryCheckBox = new JCheckBox("");
	// The CheckBox for the secondary option.
	protected JCheckBox secondaryCheckBox = new JCheckBox("");
	// The CheckBox for the tertiary option.
	protected JCheckBox tertiaryCheckBox = new JCheckBox("");
}
