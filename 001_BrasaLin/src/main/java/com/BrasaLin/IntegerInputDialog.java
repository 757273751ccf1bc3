/*
 * A modal form of labelled text fields, one per label passed in, with a prompt line above them and
 * OK and Cancel below. The constructor builds the layout once; showDialog sets the prompt, resets
 * accepted and blocks until the dialog hides, after which the caller reads accepted and the fields
 * through getValue. Because closing only hides the window, one instance can be shown again and
 * again, each time keeping the field texts from its last use unless setValue replaces them.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A modal dialog with one labelled number field per field label; accepted tells whether OK closed it.
 */
public class IntegerInputDialog extends JDialog implements ActionListener {

	/**
	 * Set true only by the OK button; Cancel, the window's close box and each new showDialog leave
	 * or put it at false.
	 */
	public boolean accepted = false;

	protected Component parent;
	protected JLabel promptLabel = new JLabel("");
	protected JLabel[] labels;
	protected JTextField[] fields;
	protected JButton okButton;
	protected JButton cancelButton;

	/**
	 * Field i of the arrays pairs with fieldLabels[i], so setLabel, setValue and getValue take
	 * indexes from 0 to fieldLabels.length - 1. Any exception while building is reported and
	 * leaves the dialog only partly laid out.
	 */
	public IntegerInputDialog(Component parent, String title, String... fieldLabels) {

		try {

			this.parent = parent;
			LinearLayoutWidget panel = LinearLayoutWidget.vert(5, null);
			panel.addComponent(promptLabel, 0);

			GridLayoutWidget grid = panel.createGridLayoutWidget(3, 0);
			labels = new JLabel[fieldLabels.length];
			fields = new JTextField[fieldLabels.length];
			for (int i = 0; i < fieldLabels.length; i++) {
				labels[i] = new JLabel(fieldLabels[i]);
				fields[i] = new JTextField("", 10);
				grid.addSimple(i, labels[i], fields[i]);
			}

			LinearLayoutWidget buttonPanel = panel.createHorizontal(3, null, 0);
			buttonPanel.addStretch(10);
			okButton = buttonPanel.createButton("OK", this, 0);
			cancelButton = buttonPanel.createButton("Cancel", this, 0);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(panel, BorderLayout.CENTER);
			// Enter in a field presses OK, so it counts as accepting.
			getRootPane().setDefaultButton(okButton);
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					// Closing by the window's frame counts as cancelling, even if OK had set
					// accepted before in an earlier showing.
					accepted = false;
				}
			});

			// With application modality, setVisible(true) in showDialog does not return until
			// actionPerformed or the close box hides the dialog.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			setTitle(title);
			pack();
			setLocationRelativeTo(parent);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Shows the prompt above the fields and waits until the dialog is closed. */
	public void showDialog(String prompt) {

		try {

			promptLabel.setText(prompt);
			accepted = false;
			// Packs again because a longer prompt may need a wider dialog than the constructor
			// laid out.
			pack();
			setLocationRelativeTo(parent);
			setVisible(true);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void setLabel(int index, String text) {
		labels[index].setText(text);
	}

	public void setValue(int index, String text) {
		fields[index].setText(text);
	}

	/** The number in the field, def when it does not read as one, kept within min and max. */
	public double getValue(int index, double def, double min, double max) {
		// For example, a field holding "abc" gives def, and "250" with max 100 gives 100, as the
		// method's own description says.
		return Tools_Widget.extractDouble(fields[index], def, min, max);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		try {

			// Both buttons hide the dialog, which lets the blocked showDialog return; only the OK
			// source sets accepted.
			accepted = e.getSource() == okButton;
			setVisible(false);

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
