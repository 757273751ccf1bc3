/*
 * A modal dialog that edits the preferences in the shared parameter tree through a WidgetPanel and
 * is shown from inside its constructor, so `new PreferencesDialog()` blocks until the dialog
 * closes. OK copies the panel's values into the tree, saves the tree and resizes the main frame's
 * fonts through applyFontSize; both buttons then dispose the dialog. Errors from building or
 * applying go to ExceptionMonitor and are not thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Edits the user preferences (the font size of the main window) and keeps them in the user settings.
 */
public class PreferencesDialog extends JDialog implements ActionListener {

	protected WidgetPanel widgetPanel;
	protected JButton okButton;
	protected JButton cancelButton;

	public PreferencesDialog() {

		try {

			widgetPanel = new WidgetPanel(SharedApplicationData.singleton().getParameterTree());

			LinearLayoutWidget buttonPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
			buttonPanel.addStretch(10);
			okButton = buttonPanel.createButton("OK", this, 0);
			cancelButton = buttonPanel.createButton("Cancel", this, 0);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(widgetPanel, BorderLayout.CENTER);
			getContentPane().add(buttonPanel, BorderLayout.SOUTH);
			// setVisible on an application-modal dialog blocks until dispose, so the whole
			// edit-and-apply cycle happens inside this constructor.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setTitle("Preferences");
			pack();
			setLocationRelativeTo(AppContext.getInstance().getFrame());
			setVisible(true);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Gives the window and everything in it the preferred font size, when that preference is on. */
	public static void applyFontSize(Component window, ParameterTree settings) {

		// With no window, or with the size preference switched off, fonts are left as they are.
		if (window == null || !settings.bool_get(WidgetPanel.FONT_SIZE_ON, false)) {
			return;
		}
		// The difference is passed rather than the size; for example, a preferred 14 against a
		// current 12 gives +2, and a missing size setting counts as 12.
		int delta = settings.int_get(WidgetPanel.FONT_SIZE, 12) - window.getFont().getSize();
		Tools_FontChanger.changeSizeOfFont(window, delta, null, true);
		window.validate();
		window.repaint();
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		try {

			if (e.getSource() == okButton) {
				ParameterTree settings = SharedApplicationData.singleton().getParameterTree();
				// The panel's values must be stored into the tree before it is saved, or the old
				// values would be written.
				widgetPanel.store(settings);
				SharedApplicationData.singleton().saveParameterTree();
				applyFontSize(AppContext.getInstance().getFrame(), settings);
			}
			// Reached for Cancel as well, so either button closes the dialog.
			dispose();

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
