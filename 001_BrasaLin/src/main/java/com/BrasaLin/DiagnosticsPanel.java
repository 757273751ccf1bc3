package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * How well the statics solution fits the open project's picks, per layer: the number of picks, and the mean, RMS and
 * largest absolute residual (ms) of pick time minus the time the solution gives (both delay times plus offset over
 * the mean velocity).
 */
public class DiagnosticsPanel extends LinearLayoutWidget {
	public DiagnosticsPanel() {
		super(Direction.Vertical, 4, null);
		try {
			if (!AppContext.getInstance().checkProject(this)) {
				return;
			}
			createButton("Refresh", e -> refresh(), 0);
			addComponent(new JScrollPane(new JTable(model)), 10);
			addComponent(status, 0);
			refresh();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Recomputes the table from the open project. */
	public void refresh() {
		model.setRowCount(0);
		try {
			ProjectPicks picks = new ProjectPicks(AppContext.getInstance());
			int layers = picks.layers.getLayerCount();
			int[] count = new int[layers + 1];
			double[] sum = new double[layers + 1];
			double[] squares = new double[layers + 1];
			double[] largest = new double[layers + 1];
			int unused = 0;
			for (int pick = 0; pick < picks.count; pick++) {
				int layer = picks.layer[pick];
				if (layer < 1) {
					unused++;
					continue;
				}
				double residual = picks.time[pick] - picks.modelTime(pick);
				count[layer]++;
				sum[layer] += residual;
				squares[layer] += residual * residual;
				largest[layer] = Math.max(largest[layer], Math.abs(residual));
			}
			for (int layer = 1; layer <= layers; layer++) {
				int n = Math.max(1, count[layer]);
				model.addRow(new Object[] { layer, count[layer], sum[layer] / n, Math.sqrt(squares[layer] / n), largest[layer] });
			}
			status.setText(picks.count + " picks, " + unused + " without a layer or station");
		} catch (Exception e) {
			status.setText(e.getMessage());
		}
	}

	protected final DefaultTableModel model = new DefaultTableModel(new Object[] { "Layer", "Picks", "Mean residual", "RMS residual", "Largest residual" }, 0);
	protected final JLabel status = new JLabel(" ");
}
