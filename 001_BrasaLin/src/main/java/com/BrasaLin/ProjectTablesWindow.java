/*
 * Builds one tab per project table, each a JTable over a ProjectTableModel; the trace table tab
 * appears only once a trace table is loaded. The tab whose title matches the shared string,
 * ignoring case, is selected. Without an accepted project the panel stays empty.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * The open project's shot, receiver and trace tables, showing first the one that the shared string names.
 */
public class ProjectTablesWindow extends JPanel {
	public ProjectTablesWindow() {
		super(new BorderLayout());
		try {
			AppContext context = AppContext.getInstance();
			if (!context.checkProject(this)) {
				return;
			}
			tabs.addTab(Ensemble.ShotTable, new JScrollPane(new JTable(new ProjectTableModel(context.shotTable()))));
			tabs.addTab(Ensemble.ReceiverTable, new JScrollPane(new JTable(new ProjectTableModel(context.receiverTable()))));
			if (context.getProject().traceTable() != null) {
				tabs.addTab(Ensemble.TraceTable, new JScrollPane(new JTable(new ProjectTableModel(context.getProject().traceTable()))));
			}
			// When no title matches, or the string is null, the first tab stays selected.
			String name = SharedApplicationData.singleton().SharedString;
			for (int i = 0; i < tabs.getTabCount(); i++) {
				if (tabs.getTitleAt(i).equalsIgnoreCase(name)) {
					tabs.setSelectedIndex(i);
				}
			}
			add(tabs, BorderLayout.CENTER);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected final JTabbedPane tabs = new JTabbedPane();
}
