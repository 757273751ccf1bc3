/*
 * Lets the user edit three on/off switches and two numbers, starting from values stored under the
 * keys below in the application parameters. A caller constructs it, calls open() to show the modal
 * dialog, checks accepted, and then calls apply() to write the widget values back and save the
 * settings tree. The getters read straight from the widgets, so they give the edited values even
 * before apply().
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * The statics options: three switches, a factor and a weight; apply() keeps them in the application settings.
 */
public class OptionsDialog {
	public OptionsDialog() {
		// Chains to the three-switch constructor so the checkboxes start from the stored switches,
		// each false when absent; the text fields then replace their "1.0" starting text with the
		// stored strings.
		this(settings().bool_get(SELECTED, false), settings().bool_get(DISPLAYED, false), settings().bool_get(ADJUSTED, false));
		factorField.setText(settings().string_get(FACTOR, "1.0"));
		weightField.setText(settings().string_get(WEIGHT, "1.0"));
	}

	public OptionsDialog(boolean selected, boolean displayed, boolean adjusted) {
		panel.primaryCheckBox.setSelected(selected);
		panel.secondaryCheckBox.setSelected(displayed);
		panel.tertiaryCheckBox.setSelected(adjusted);
	}

	/** Shows the dialog; accepted tells whether it was closed with OK. */
	public void open() {
		try {
			panel.updateControlState();
			GridLayoutWidget fields = new GridLayoutWidget(4);
			fields.addComponent(panel, 0, 0, 0, 1, 1, 2);
			fields.addSimple(1, new JLabel("Factor"), factorField);
			fields.addSimple(2, new JLabel("Weight"), weightField);
			// Blocks until the dialog closes; closing with Cancel or the close box leaves accepted
			// false, as does an exception thrown before this line.
			accepted = JOptionPane.showConfirmDialog(null, fields, "Options", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Keeps the options in the application settings. */
	public void apply() {
		try {
			ParameterTree tree = settings();
			// Writes the widget values whether or not the dialog was accepted, so callers check
			// accepted first.
			tree.bool_put(SELECTED, isSelected());
			tree.bool_put(DISPLAYED, isDisplayed());
			tree.bool_put(ADJUSTED, isAdjusted());
			tree.double_put(FACTOR, getFactor());
			tree.double_put(WEIGHT, getWeight());
			SharedApplicationData.singleton().saveParameterTree();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public boolean isSelected() {
		return panel.isPrimarySelected();
	}

	public boolean isDisplayed() {
		return panel.isSecondarySelected();
	}

	public boolean isAdjusted() {
		return panel.isTertiarySelected();
	}

	public double getFactor() {
		return Tools_Widget.extractDouble(factorField, 1.0, -1E6, 1E6);
	}

	public double getWeight() {
		return Tools_Widget.extractDouble(weightField, 1.0, 0.0, 1E6);
	}

	/** The switches as bits: 1 selected, 2 displayed, 4 adjusted. */
	public int getSelection() {
		// For example, selected and adjusted on with displayed off gives 1 | 4 = 5.
		return (isSelected() ? 1 : 0) | (isDisplayed() ? 2 : 0) | (isAdjusted() ? 4 : 0);
	}

	protected static ParameterTree settings() {
		return AppContext.getInstance().getParameters();
	}

	public boolean accepted = false;
	protected final OptionsPanel panel = new OptionsPanel();
	protected final JTextField factorField = new JTextField("1.0");
	protected final JTextField weightField = new JTextField("1.0");
	protected static final String SELECTED = "OptionsSelected";
	protected static final String DISPLAYED = "OptionsDisplayed";
	protected static final String ADJUSTED = "OptionsAdjusted";
	protected static final String FACTOR = "OptionsFactor";
	protected static final String WEIGHT = "OptionsWeight";
}
