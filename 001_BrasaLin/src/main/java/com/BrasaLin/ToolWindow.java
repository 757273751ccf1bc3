/*
 * Builds a list once from the open project: shots, receivers, the trace table when there is one,
 * then each .tbl file in the project folder loaded as a BinaryTable. Each entry wraps its table in
 * a JTable on a ProjectTableModel. Choosing an entry swaps its scroll pane into the view on the
 * right, and the first entry is chosen at the start.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/**
 * The project tools: a list of the open project's tables, then its table files as kept in its folder (BinaryTable);
 * the chosen one is shown beside the list.
 */
public class ToolWindow extends JPanel {
	public ToolWindow() {
		super(new BorderLayout());
		try {
			AppContext context = AppContext.getInstance();
			// Without a project, the panel stays empty.
			if (!context.checkProject(this)) {
				return;
			}
			addTool(Ensemble.ShotTable, new JTable(new ProjectTableModel(context.shotTable())));
			addTool(Ensemble.ReceiverTable, new JTable(new ProjectTableModel(context.receiverTable())));
			if (context.getProject().traceTable() != null) {
				addTool(Ensemble.TraceTable, new JTable(new ProjectTableModel(context.getProject().traceTable())));
			}
			// listFiles returns null for a missing or unreadable folder, which the loop guards
			// against. Its order isn't specified, so the file entries may come in any order.
			File[] files = new File(context.getProject().path).listFiles((dir, name) -> name.endsWith(".tbl"));
			for (int i = 0; files != null && i < files.length; i++) {
				// A file that fails to load throws past the split pane's creation, so the whole
				// panel stays empty.
				addTool(files[i].getName(), new JTable(new ProjectTableModel(new BinaryTable(files[i].getPath()))));
			}
			// When the selection is cleared, getSelectedValue is null, and showTool then just
			// empties the view.
			list.addListSelectionListener(e -> showTool(list.getSelectedValue()));
			add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list), view), BorderLayout.CENTER);
			// This is selected after the listener is attached so the first table appears. The list
			// is never empty, because the shot table is always added first.
			list.setSelectedIndex(0);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected void addTool(String title, JTable table) {
		ToolItem item = new ToolItem(this);
		item.title = title;
		item.component = new JScrollPane(table);
		item.enabled = true;
		items.addElement(item);
	}

	protected void showTool(ToolItem item) {
		// Swing doesn't redo the layout after removeAll and add, so revalidate and repaint follow.
		view.removeAll();
		if (item != null) {
			view.add(item.component, BorderLayout.CENTER);
		}
		view.revalidate();
		view.repaint();
	}

	protected final DefaultListModel<ToolItem> items = new DefaultListModel<ToolItem>();
	protected final JList<ToolItem> list = new JList<ToolItem>(items);
	protected final JPanel view = new JPanel(new BorderLayout());
}
