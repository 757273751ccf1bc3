package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Asks whether to close the open project and all windows; confirmed holds the answer.
 */
public class ExitConfirmDialog {

	public boolean confirmed = false;

	public ExitConfirmDialog(Component parent) {

		try {

			int choice = JOptionPane.showConfirmDialog(parent,
					"Close the project and all windows?", "Exit",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			confirmed = choice == JOptionPane.YES_OPTION;

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
