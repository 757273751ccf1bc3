/*
 * Builds a dialog over the application frame with the project rows from projectFields and a units
 * choice, and shows it. OK passes the choice to applyUnits and then closes; Cancel only closes.
 * Without an open project it reports an error and returns before adding anything, so the dialog is
 * never shown. The constructor calls setVisible itself, so with modal true it returns only once
 * the dialog is closed.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The open project's settings: its name, folder and table sizes, and its units, which OK applies.
 */
public class SettingsDialog extends JDialog {
	public SettingsDialog(boolean modal) {
		// The superclass call must come first, so the owner frame is fetched before the project
		// check.
		super(AppContext.getInstance().getFrame(), "Project settings", modal);
		try {
			AppContext context = AppContext.getInstance();
			if (!context.hasProject()) {
				JOptionPane.showMessageDialog(null, "No project is open.", "Project settings", JOptionPane.ERROR_MESSAGE);
				return;
			}
			unitsCombo.addItem("Meters");
			unitsCombo.addItem("Feet");
			// Item order is the contract: index 1 means feet and index 0 meters, the same test OK
			// applies.
			unitsCombo.setSelectedIndex(context.units_feet() ? 1 : 0);
			GridLayoutWidget fields = projectFields(context);
			fields.addSimple(5, new JLabel("Units"), unitsCombo);
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			JButton ok = new JButton("OK");
			JButton cancel = new JButton("Cancel");
			ok.addActionListener(e -> {
				applyUnits(unitsCombo.getSelectedIndex() == 1);
				dispose();
			});
			cancel.addActionListener(e -> dispose());
			buttons.add(ok);
			buttons.add(cancel);
			getContentPane().add(fields, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			pack();
			// Centres the packed dialog on its owner frame before showing it.
			setLocationRelativeTo(getOwner());
			setVisible(true);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** The open project's name, its folder and the sizes of its tables, a row each. */
	protected static GridLayoutWidget projectFields(AppContext context) {
		// Six rows: rows 0 to 4 are filled here and the constructor adds units at row 5.
		GridLayoutWidget fields = new GridLayoutWidget(6);
		fields.addSimple(0, new JLabel("Project"), new JLabel(context.getCurrentProjectName()));
		fields.addSimple(1, new JLabel("Folder"), new JLabel(context.getProject().path));
		fields.addSimple(2, new JLabel("Shots"), new JLabel(Integer.toString(context.shotTable().row_count())));
		fields.addSimple(3, new JLabel("Receivers"), new JLabel(Integer.toString(context.receiverTable().row_count())));
		// A project without a trace table shows 0 traces instead of failing; the count is a long.
		long traces = context.getProject().traceTable() == null ? 0 : context.getProject().traceTable().rowCount();
		fields.addSimple(4, new JLabel("Traces"), new JLabel(Long.toString(traces)));
		return fields;
	}

	/** Sets the open project's units to feet or meters. */
	public static void applyUnits(boolean feet) {
		if (feet) {
			AppContext.getInstance().setUnitsFeet();
		} else {
			AppContext.getInstance().setUnitsMeters();
		}
	}

	/**
	 * Initialised with the instance, before the constructor body runs, so the constructor can fill
	 * it.
	 */
	protected final JComboBox<String> unitsCombo = new JComboBox<String>();
}
