/*
 * Builds and shows a dialog that lists the program name, the Java version, the settings folder and
 * the open project's name, with a Close button. The constructor lays everything out, sizes it,
 * places it and shows it. If the dialog is modal, construction returns only once the dialog is
 * closed. Any exception raised while building goes to ExceptionMonitor rather than to the caller.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Shows the program, the Java runtime, the settings folder and the open project.
 */
public class AboutDialog extends JDialog implements ActionListener {

	public AboutDialog() {
		// Passing a null parent makes setLocationRelativeTo centre the dialog on the screen, and
		// the application's main frame owns it.
		this(null, "About", AppContext.getInstance().getFrame(), true);
	}

	public AboutDialog(Component parent, String title, Frame frame, boolean modal) {

		super(frame, title, modal);

		try {

			AppContext appContext = AppContext.getInstance();

			LinearLayoutWidget panel = LinearLayoutWidget.vert(5, null);
			GridLayoutWidget grid = panel.createGridLayoutWidget(3, 0);
			grid.addSimple(0, new JLabel("Program"), new JLabel("BrasaLin"));
			grid.addSimple(1, new JLabel("Java"), new JLabel(System.getProperty("java.version")));
			grid.addSimple(2, new JLabel("Settings folder"), new JLabel(SharedApplicationData.singleton().homeDirectory()));
			// Shows an empty label when no project is open, because getCurrentProjectName returns
			// "" in that case.
			grid.addSimple(3, new JLabel("Project"), new JLabel(appContext.getCurrentProjectName()));

			LinearLayoutWidget buttonPanel = panel.createHorizontal(3, null, 0);
			buttonPanel.addStretch(10);
			buttonPanel.createButton("Close", this, 0);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(panel, BorderLayout.CENTER);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			pack();
			setLocationRelativeTo(parent);
			// A modal dialog's setVisible(true) blocks until dispose, which the Close button or
			// the window's close box triggers.
			setVisible(true);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the Close button registers this listener, so any action it receives closes and
		// frees the dialog.
		dispose();
	}
}
