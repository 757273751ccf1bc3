/*
 * A modal dialog whose bar shares its model with the task owner's progress bar, so the value and
 * range follow the task without any copying. The text is not part of that model, so a 250 ms Swing
 * timer copies the task bar's string into it. The constructor blocks in setVisible until Close or
 * the window's close box, and dispose stops the timer.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * A modal dialog that follows the progress of the running task until it is closed.
 */
public class ProgressDialog extends JDialog implements ActionListener {

	protected JProgressBar taskBar;
	protected JProgressBar progressBar;
	protected JButton closeButton;
	protected Timer timer = new Timer(250, this);

	public ProgressDialog(Component parent, String title, Frame frame) {

		super(frame, title);

		try {

			taskBar = AppContext.getInstance().getTaskOwner().getProgressBar();
			// Sharing the model keeps value, minimum and maximum in step; only the displayed
			// string needs polling.
			progressBar = new JProgressBar(taskBar.getModel());
			progressBar.setStringPainted(true);
			progressBar.setString(taskBar.getString());

			LinearLayoutWidget panel = LinearLayoutWidget.vert(5, null);
			panel.addComponent(progressBar, 0);
			LinearLayoutWidget buttonPanel = panel.createHorizontal(3, null, 0);
			buttonPanel.addStretch(10);
			closeButton = buttonPanel.createButton("Close", this, 0);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(panel, BorderLayout.CENTER);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setSize(400, 110);
			setLocationRelativeTo(parent);
			// Started before setVisible, because setVisible blocks on a modal dialog and a later
			// start would only run once the dialog had closed.
			timer.start();
			setVisible(true);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		try {

			if (e.getSource() == timer) {
				progressBar.setString(taskBar.getString());
			}
			else if (e.getSource() == closeButton) {
				dispose();
			}

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void dispose() {
		// DISPOSE_ON_CLOSE also ends in dispose(), so the timer stops for both the Close button
		// and the close box instead of firing on a closed dialog.
		timer.stop();
		super.dispose();
	}
}
