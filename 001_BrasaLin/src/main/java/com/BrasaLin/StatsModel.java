package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.io.File;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Pick statistics: writes for each trace the difference between its pick and the mean pick of its group
 * (e.g. its shot) into a new trace column; or solves the picks for shot and receiver delays over an offset column,
 * over all traces (ShotTraceAnalysis) or within an azimuth window (AzimuthStackTask); or keeps the picks' apparent
 * velocity and azimuth by midpoint cell in a file of the project's data folder (ApparentVelocityMap).
 */
public class StatsModel {
	public void run() {
		columnAdded = false;
		try {
			ITraceTable table = AppContext.getInstance().getProject().traceTable();
			ComboStringListWrapper pickChoice = new ComboStringListWrapper();
			ComboStringListWrapper groupChoice = new ComboStringListWrapper();
			pickChoice.setStringArray(table.columns());
			pickChoice.setPreferredSelected(PickColumnChooser.pickColumn());
			groupChoice.setStringArray(table.columns());
			JTextField nameField = new JTextField("Residual");
			JComboBox<String> methodChoice = new JComboBox<String>(METHODS);
			GridLayoutWidget panel = new GridLayoutWidget(4);
			panel.addSimple(0, new JLabel("Pick column"), pickChoice);
			panel.addSimple(1, new JLabel("Group or offset column"), groupChoice);
			panel.addSimple(2, new JLabel("New column"), nameField);
			panel.addSimple(3, new JLabel("Method"), methodChoice);
			AzimuthWindowPanel dial = new AzimuthWindowPanel(0.0, Math.PI / 4);
			panel.addComponent(dial, 4, 0, 1.0, 1.0, 1, 2);
			if (JOptionPane.showConfirmDialog(null, panel, "Pick statistics", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
				return;
			}
			if (methodChoice.getSelectedIndex() == 3) {
				DataTableStore store = apparentVelocities(table, pickChoice.getSelectedString());
				JOptionPane.showMessageDialog(null, store.count + " traces kept in " + VELOCITY_FILE, METHODS[3],
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			if (methodChoice.getSelectedIndex() > 0) {
				AbstractWorkerTask task = solver(methodChoice.getSelectedIndex(), pickChoice.getSelectedString(),
						groupChoice.getSelectedString());
				if (task instanceof AzimuthStackTask) {
					((AzimuthStackTask) task).minAzimuth = dial.getMinimum();
					((AzimuthStackTask) task).maxAzimuth = dial.getMaximum();
				}
				AppContext.getInstance().runTask(task);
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

	/** The delay solve of a method (1: all traces, 2: the azimuth window) on the pick and offset columns. */
	public AbstractWorkerTask solver(int method, String pickColumn, String offsetColumn) {
		DelaySolution counters = AppContext.getInstance().getCounters();
		counters.open(pickColumn);
		if (method == 1) {
			ShotTraceAnalysis task = new ShotTraceAnalysis();
			task.counters = counters;
			task.distanceColumn = offsetColumn;
			return task;
		}
		AzimuthStackTask task = new AzimuthStackTask();
		task.section = counters;
		task.columnName = offsetColumn;
		task.limitByAzimuth = true;
		return task;
	}

	/** Writes the picks' apparent velocity and azimuth by midpoint cell (the project's grid cell size) to VELOCITY_FILE. */
	public DataTableStore apparentVelocities(ITraceTable table, String pickColumn) throws Exception {
		ProjectState project = AppContext.getInstance().getProject();
		double cellSize = Double.parseDouble(project.settings.string_get(AppContext.GRID_SETTING + 2, "100"));
		return new ApparentVelocityMap(0, 0, cellSize).build(table, pickColumn, new File(project.dataPath, VELOCITY_FILE).getPath());
	}

	public boolean columnAdded = false;
	protected static final String[] METHODS = { "Group mean", "Shot and receiver delays", "Delays in the azimuth window",
			"Apparent velocity by midpoint" };
	protected static final String VELOCITY_FILE = "ApparentVelocity.bin";
	protected static final float MISSING = -9998.0f;
}
