package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Connects the open project to its SQL table store: shows the store's JDBC URL, tries the one entered and keeps it in
 * the project's settings, so that the project's next use of its store opens it there.
 */
public class ConnectDialog {
	public void open() {
		try {
			AppContext context = AppContext.getInstance();
			if (!context.checkProject(TITLE)) {
				return;
			}
			ProjectState project = context.getProject();
			JTextField urlField = new JTextField(project.settings.string_get(ProjectState.STORE_URL, ""), 40);
			GridLayoutWidget panel = new GridLayoutWidget(4);
			panel.addSimple(0, new JLabel("Store URL"), urlField);
			if (JOptionPane.showConfirmDialog(context.getFrame(), panel, TITLE, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
				return;
			}
			String message = connect(project, urlField.getText().trim());
			JOptionPane.showMessageDialog(context.getFrame(), message == null ? "Connected" : message, TITLE,
					message == null ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Tries the URL; when it connects, keeps it and lets go of the store open now. Returns null, or why it failed. */
	protected String connect(ProjectState project, String url) {
		try {
			java.sql.DriverManager.getConnection(url).close();
		} catch (Exception e) {
			return "Cannot connect to " + url + ": " + e.getMessage();
		}
		try {
			if (project.store != null) {
				project.store.connection().close();
				project.store = null;
			}
			project.settings.string_put(ProjectState.STORE_URL, url);
			project.save();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return e.getMessage();
		}
		return null;
	}

	protected static final String TITLE = "Connect";
}
