package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Sets up the layer model of the open project, one row per refraction layer: its delay time (ms), velocity and the
 * largest offset at which it arrives first. OK keeps the rows in the project's delay-time settings and in the
 * project folder (LAYER_FILE).
 */
public class LayerModelDialog {
	public void open() {
		try {
			AppContext context = AppContext.getInstance();
			if (!context.checkProject(TITLE)) {
				return;
			}
			GridLookup layers = AppContext.getDelayTimeCalculator().getGridLookup();
			final DefaultTableModel model = new DefaultTableModel(new Object[] { "Delay time", "Velocity", "Max offset" }, 0);
			for (double[] layer : layers.layers) {
				model.addRow(new Object[] { layer[0], layer[1], layer[2] });
			}
			final JTable table = new JTable(model);
			LinearLayoutWidget panel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 4, null);
			panel.addComponent(new JScrollPane(table), 10);
			LinearLayoutWidget buttons = panel.createHorizontal(4, null, 0);
			buttons.createButton("Add layer", e -> model.addRow(new Object[] { 0.0, 2000.0, 100000.0 }), 0);
			buttons.createButton("Remove layer", e -> {
				if (model.getRowCount() > 0) {
					model.removeRow(model.getRowCount() - 1);
				}
			}, 0);
			if (JOptionPane.showConfirmDialog(context.getFrame(), panel, TITLE, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
				return;
			}
			if (table.isEditing()) {
				table.getCellEditor().stopCellEditing();
			}
			layers.layers.clear();
			for (int row = 0; row < model.getRowCount(); row++) {
				layers.layers.add(new double[] { number(model.getValueAt(row, 0)), number(model.getValueAt(row, 1)), number(model.getValueAt(row, 2)) });
			}
			layers.setHistory(context.getProject().getHistory());
			layers.save(layerFile(context.getProject()));
			context.refresh();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Where the project folder keeps the layer model. */
	public static String layerFile(ProjectState project) {
		return new File(project.path, LAYER_FILE).getPath();
	}

	protected double number(Object value) {
		try {
			return Double.parseDouble(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

	public static final String LAYER_FILE = "layers.txt";
	protected static final String TITLE = "Layer model";
}
