package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JOptionPane;

/**
 * Chooses the trace table column that holds the picks; the pick tools start from it.
 */
public class PickColumnChooser {
	public void run() {
		try {
			ComboStringListWrapper choice = new ComboStringListWrapper("Pick column");
			choice.setStringArray(AppContext.getInstance().getProject().traceTable().columns());
			choice.setPreferredSelected(pickColumn());
			if (JOptionPane.showConfirmDialog(null, choice, "Picks", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
				setPickColumn(choice.getSelectedString());
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** The open project's pick column, "" when none was chosen. */
	public static String pickColumn() {
		return AppContext.getInstance().getProject().settings.string_get(PICK_COLUMN, "");
	}

	public static void setPickColumn(String column) {
		ProjectState project = AppContext.getInstance().getProject();
		project.settings.string_put(PICK_COLUMN, column);
		project.save();
	}

	protected static final String PICK_COLUMN = "PickColumn";
}
