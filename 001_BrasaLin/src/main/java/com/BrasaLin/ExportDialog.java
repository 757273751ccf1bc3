/*
 * A modal dialog that writes the open project's shot and receiver tables as CSV files into a
 * chosen folder. The constructor builds one check box per table, all ticked at first, plus a
 * folder field that starts at the working directory. Browse, Export and Cancel all report to
 * actionPerformed. Export writes each ticked table and then closes the dialog. Without an open
 * project the dialog is never built or shown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Writes the chosen station tables of the open project as comma separated text into a folder.
 */
public class ExportDialog extends JDialog implements ActionListener {

	/**
	 * tables and tableBoxes are parallel: box i ticks table i.
	 */
	protected Table_Abstract[] tables;
	protected JCheckBox[] tableBoxes;
	protected JTextField folderField;
	protected JButton browseButton;
	protected JButton exportButton;
	protected JButton cancelButton;

	public ExportDialog() {

		try {

			AppContext appContext = AppContext.getInstance();
			// On failure the constructor returns early, leaving every field null and the dialog
			// unshown.
			if (!appContext.checkProject("Export")) {
				return;
			}
			tables = new Table_Abstract[] { appContext.shotTable(), appContext.receiverTable() };

			LinearLayoutWidget panel = LinearLayoutWidget.vert(5, null);
			tableBoxes = new JCheckBox[tables.length];
			for (int i = 0; i < tables.length; i++) {
				tableBoxes[i] = panel.createCheckBox(tables[i].name(), 0, null);
				tableBoxes[i].setSelected(true);
			}
			LinearLayoutWidget folderPanel = panel.createHorizontal(3, null, 0);
			folderField = folderPanel.createSubTextField("Folder", appContext.getWorkingDirectory(), null);
			browseButton = folderPanel.createButton("...", this, 0);

			LinearLayoutWidget buttonPanel = panel.createHorizontal(3, null, 0);
			buttonPanel.addStretch(10);
			exportButton = buttonPanel.createButton("Export", this, 0);
			cancelButton = buttonPanel.createButton("Cancel", this, 0);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(panel, BorderLayout.CENTER);
			// Because the dialog is application-modal, setVisible(true) below blocks until the
			// dialog is disposed. It must therefore come after all setup.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setTitle(appContext.getCurrentProjectName());
			setSize(500, 200);
			setLocationRelativeTo(appContext.getFrame());
			setVisible(true);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Writes the table into the folder as <table name>.csv. */
	public static void export(Table_Abstract table, String folder) {
		table.exportColumn(new File(folder, table.name() + ".csv").getPath());
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		try {

			if (e.getSource() == browseButton) {
				// A null result leaves the folder field as it was.
				String folder = Tools_Chooser.getDirectory(getTitle());
				if (folder != null) {
					folderField.setText(folder);
				}
			}
			else if (e.getSource() == exportButton) {
				String folder = folderField.getText().trim();
				// A missing folder shows an error and keeps the dialog open so the path can be
				// corrected.
				if (!Tools_FileSystem.exists_path(folder)) {
					JOptionPane.showMessageDialog(this, folder, "No such folder", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// If no box is ticked, nothing is written, yet the dialog still closes.
				for (int i = 0; i < tables.length; i++) {
					if (tableBoxes[i].isSelected()) {
						export(tables[i], folder);
					}
				}
				// Reached only after every ticked table is written. If an export throws, the catch
				// keeps the dialog open, and tables written before it stay written.
				dispose();
			}
			else if (e.getSource() == cancelButton) {
				dispose();
			}

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
