package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Pick statistics: writes for each trace the difference between its pick and the mean pick of its group
 * (e.g. its shot) into a new trace column.
 */
public class StatsModel {
	public void run() {
		columnAdded = false;
		try {
			ITraceTable table = AppContext.getInstance().getProject().traceTable();
			ComboStringListWrapper pickChoice = new ComboStringListWrapper();
			ComboStringListWrapper groupChoice = new ComboStringListWrapper();
			pickChoice.setStringArray(table.columns());
			pickChoice.setPreferredSelected(PickerModel.pickColumn());
			groupChoice.setStringArray(table.columns());
			JTextField nameField = new JTextField("Residual");
			GridLayoutWidget panel = new GridLayoutWidget(4);
			panel.addSimple(0, new JLabel("Pick column"), pickChoice);
			panel.addSimple(1, new JLabel("Group column"), groupChoice);
			panel.addSimple(2, new JLabel("New column"), nameField);
			if (JOptionPane.showConfirmDialog(null, panel, "Pick statistics", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
				return;
			}
			writeResiduals(table, pickChoice.getSelectedString(), groupChoice.getSelectedString(), nameField.getText().trim());
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Writes pick minus group mean for each trace with a pick (-9999 for the others) into the output column. */
	public void writeResiduals(ITraceTable table, String pickColumn, String groupColumn, String outputColumn) throws Exception {
		if (!table.column_exists(pickColumn) || !table.column_exists(groupColumn)) {
			throw new Exception("Missing trace column " + pickColumn + " or " + groupColumn);
		}
		int pick = table.column_indexOfColumn(pickColumn);
		int group = table.column_indexOfColumn(groupColumn);
		HashMap<Integer, double[]> groups = new HashMap<Integer, double[]>();
		for (long row = 0; row < table.rowCount(); row++) {
			double[] sum = groups.computeIfAbsent(table.getInt(row, group), k -> new double[2]);
			float value = table.getFloat(row, pick);
			if (value > MISSING) {
				sum[0] += value;
				sum[1]++;
			}
		}
		boolean existed = table.column_exists(outputColumn);
		int output = AbstractStep.appendColumn(table, outputColumn);
		columnAdded = !existed;
		for (long row = 0; row < table.rowCount(); row++) {
			float value = table.getFloat(row, pick);
			double[] sum = groups.get(table.getInt(row, group));
			table.putFloat(row, output, value > MISSING ? (float) (value - sum[0] / sum[1]) : -9999.0f);
		}
		table.saveCurrentSection();
	}

	public boolean columnAdded = false;
	protected static final float MISSING = -9998.0f;
}
