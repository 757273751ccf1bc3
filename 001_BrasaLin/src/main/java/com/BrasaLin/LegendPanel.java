package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JLabel;

/**
 * The legend of the open project's layer model: the mean velocity of each layer over the stations that have one.
 */
public class LegendPanel extends JLabel {
	public void refresh() {
		try {
			AppContext context = AppContext.getInstance();
			StringBuilder text = new StringBuilder(" ");
			for (int layer = 0; context.hasProject() && layer < context.layerCount(); layer++) {
				String column = context.columnName(layer, DataKind.Velocity);
				text.append(String.format("%s: %.0f   ", column, context.columnMean(column, 0.001, Double.MAX_VALUE)));
			}
			setText(text.toString());
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
