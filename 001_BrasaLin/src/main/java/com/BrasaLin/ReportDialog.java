package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows a report of the open project: its folder, units, and the rows and columns of its tables.
 */
public class ReportDialog extends JDialog implements ActionListener {

	public ReportDialog() {

		try {

			AppContext appContext = AppContext.getInstance();

			JTextArea textArea = new JTextArea(report(appContext), 20, 60);
			textArea.setEditable(false);
			textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));

			LinearLayoutWidget buttonPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
			buttonPanel.addStretch(10);
			buttonPanel.createButton("Close", this, 0);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
			getContentPane().add(buttonPanel, BorderLayout.SOUTH);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setTitle(appContext.getCurrentProjectName());
			pack();
			setLocationRelativeTo(appContext.getFrame());
			setVisible(true);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** The report text of the open project. */
	public static String report(AppContext appContext) {

		StringBuilder text = new StringBuilder();
		text.append("Project: ").append(appContext.getCurrentProjectName()).append('\n');
		text.append("Folder: ").append(appContext.projectPath()).append('\n');
		text.append("Units: ").append(appContext.units_feet() ? "feet" : "meters").append('\n');
		for (Table_Abstract table : new Table_Abstract[] { appContext.shotTable(), appContext.receiverTable() }) {
			text.append('\n').append(table.name()).append(": ").append(table.row_count()).append(" rows\n");
			for (int col = 0; col < table.column_count(); col++) {
				text.append("  ").append(table.column_name(col)).append(" (").append(table.column_type(col)).append(")\n");
			}
		}
		ITraceTable traceTable = appContext.getProject().traceTable();
		text.append('\n').append("Traces: ").append(traceTable == null ? 0 : traceTable.rowCount()).append('\n');
		return text.toString();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
