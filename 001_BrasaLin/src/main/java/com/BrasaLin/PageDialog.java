/*
 * Edits two print settings stored in the application parameters: open() loads the stored values
 * into the widgets and shows a modal OK/Cancel dialog, setting accepted, and apply() writes the
 * widgets back and saves the settings tree.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * The page setup of printouts: orientation and margin; apply() keeps them in the application settings.
 */
public class PageDialog {
	public PageDialog() {
		// Item order fixes the encoding: index 0 is portrait and index 1 landscape, which open()
		// and apply() map to and from the stored flag.
		orientationCombo.addItem("Portrait");
		orientationCombo.addItem("Landscape");
	}

	/** Shows the page setup; accepted tells whether it was closed with OK. */
	public void open() {
		try {
			ParameterTree tree = AppContext.getInstance().getParameters();
			orientationCombo.setSelectedIndex(tree.bool_get(LANDSCAPE, false) ? 1 : 0);
			// Reloading on each open discards edits made in an earlier open that was not applied.
			marginField.setText(tree.string_get(MARGIN, "10.0"));
			GridLayoutWidget fields = new GridLayoutWidget(4);
			fields.addSimple(0, new JLabel("Orientation"), orientationCombo);
			fields.addSimple(1, new JLabel("Margin (mm)"), marginField);
			accepted = JOptionPane.showConfirmDialog(null, fields, "Page setup", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Keeps the page setup in the application settings. */
	public void apply() {
		try {
			ParameterTree tree = AppContext.getInstance().getParameters();
			tree.bool_put(LANDSCAPE, orientationCombo.getSelectedIndex() == 1);
			// Passes 10.0 as the fallback and 0 to 100 as the allowed range for the margin text.
			tree.double_put(MARGIN, Tools_Widget.extractDouble(marginField, 10.0, 0.0, 100.0));
			SharedApplicationData.singleton().saveParameterTree();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public boolean accepted = false;
	protected final JComboBox<String> orientationCombo = new JComboBox<String>();
	protected final JTextField marginField = new JTextField("10.0");
	protected static final String LANDSCAPE = "PageLandscape";
	protected static final String MARGIN = "PageMargin";
}
