/*
 * Shows the shot table and then the receiver table in tabs, each through an EditableModel over the
 * live table, so a cell edit changes the table at once. Add row and Delete last row act on the
 * table in the selected tab and refresh its model. Save writes the project, refreshes the
 * application and closes the dialog. The dialog is application-modal and is shown from its own
 * constructor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * Edits the open project's shot and receiver tables cell by cell and row by row; Save writes the project.
 */
public class DataEntryDialog extends JDialog implements ActionListener {

	protected JTabbedPane tabs = new JTabbedPane();
	protected Table_Abstract[] tables;
	protected ListTableModel[] models;
	protected JButton addButton;
	protected JButton deleteButton;
	protected JButton saveButton;

	public DataEntryDialog() {

		try {

			AppContext appContext = AppContext.getInstance();
			// With no project, the dialog is never laid out or shown.
			if (!appContext.checkProject("Data entry")) {
				return;
			}
			// Tabs are added in this array's order, so the selected tab index also picks the
			// matching table and model.
			tables = new Table_Abstract[] { appContext.shotTable(), appContext.receiverTable() };
			models = new ListTableModel[tables.length];
			for (int i = 0; i < tables.length; i++) {
				models[i] = new EditableModel(tables[i]);
				tabs.addTab(tables[i].name(), new JScrollPane(new JTable(models[i])));
			}

			LinearLayoutWidget buttonPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
			addButton = buttonPanel.createButton("Add row", this, 0);
			deleteButton = buttonPanel.createButton("Delete last row", this, 0);
			buttonPanel.addStretch(10);
			saveButton = buttonPanel.createButton("Save", this, 0);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(tabs, BorderLayout.CENTER);
			getContentPane().add(buttonPanel, BorderLayout.SOUTH);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setTitle(appContext.getCurrentProjectName());
			setSize(700, 500);
			setLocationRelativeTo(appContext.getFrame());
			// Because the dialog is application-modal, this call blocks until the dialog is
			// disposed.
			setVisible(true);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		try {

			int selected = tabs.getSelectedIndex();

			if (e.getSource() == addButton) {
				tables[selected].row_increment();
				models[selected].fireTableDataChanged();
			}
			else if (e.getSource() == deleteButton && tables[selected].row_count() > 0) {
				tables[selected].row_delete(tables[selected].row_count() - 1);
				models[selected].fireTableDataChanged();
			}
			else if (e.getSource() == saveButton) {
				AppContext.getInstance().getProject().save();
				AppContext.getInstance().refresh();
				dispose();
			}

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	/** Writes edited cells back into the table; text that is no number is refused in number columns. */
	protected static class EditableModel extends ListTableModel {

		public EditableModel(Table_Abstract table) {
			super(table);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return true;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {

			try {

				// Every edit is written as text; when the table throws NumberFormatException, the
				// cell keeps its old value and no message is shown, while any other failure is
				// reported.
				table.putString(row, column, String.valueOf(value));

			} catch (NumberFormatException e) {
				return;
			} catch (Exception e) {
				ExceptionMonitor.add(e);
			}
		}
	}
}
