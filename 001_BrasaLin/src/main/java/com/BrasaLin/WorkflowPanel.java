package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** The tasks of the workspace in a table; each row's button stops a running task, and selected tasks can be deleted. */
public class WorkflowPanel extends LinearLayoutWidget {
	public WorkflowPanel() {
		super(Direction.Vertical, 4, null);
		try {
			table.setDefaultRenderer(FileStore.class, new ButtonCellRenderer());
			table.setDefaultEditor(FileStore.class, new ButtonCellEditor(new JCheckBox()));
			LinearLayoutWidget buttons = createHorizontal(4, null, 0);
			buttons.createButton("Refresh", e -> model.reload(), 0);
			buttons.createButton("Delete", e -> model.deleteTasks(table.getSelectedRows()), 0);
			buttons.addStretch(10);
			addComponent(new JScrollPane(table), 10);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected final TaskTableModel model = new TaskTableModel();
	protected final JTable table = new JTable(model);
}
