/*
 * Subclasses call showText with their text and the area size. showText builds a read-only
 * monospaced area in a scroll pane with a Close button below it, titles the dialog with the open
 * project's name, and centres it over the main frame. Both the button and the window's close box
 * dispose the dialog.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Base of the dialogs that show a text of the open project read-only, with a Close button.
 */
public abstract class TextDialog extends JDialog implements ActionListener {

	protected void showText(String text, int rows, int columns) {

		AppContext appContext = AppContext.getInstance();

		JTextArea textArea = new JTextArea(text, rows, columns);
		textArea.setEditable(false);
		textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));

		LinearLayoutWidget buttonPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
		buttonPanel.addStretch(10);
		buttonPanel.createButton("Close", this, 0);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(appContext.getCurrentProjectName());
		// pack sizes the dialog to the area's rows and columns before centring, so
		// setLocationRelativeTo works from the final size.
		pack();
		setLocationRelativeTo(appContext.getFrame());
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The dialog listens only to its own Close button, so any action event closes it.
		dispose();
	}
}
