package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * The pick editor: removes the picks of a trace column that lie outside a range of times, or inside it (alt);
 * or (not alt) those further than the maximum from the moveout trend of the layer model (TimeOffsetCorrector).
 */
public class PickEditor {
	public PickEditor(boolean alt) {
		this.alt = alt;
		settings = new SettingsPanel(this);
	}

	/** The pick editor shared by the menus. */
	public static PickEditor instance() {
		if (shared == null) {
			shared = new PickEditor(false);
		}
		return shared;
	}

	/** Asks for the column and the range, then removes the picks. */
	public void run() {
		picksChanged = false;
		try {
			String title = alt ? "Remove picks inside the range" : "Remove picks outside the range";
			if (!AppContext.getInstance().checkProject(title)) {
				return;
			}
			ITraceTable table = AppContext.getInstance().getProject().traceTable();
			settings.choiceList.setStringArray(table.columns());
			settings.choiceList.setPreferredSelected(PickColumnChooser.pickColumn());
			GridLayoutWidget panel = new GridLayoutWidget(4);
			panel.addSimple(0, new JLabel("Pick column"), settings.choiceList);
			panel.addSimple(1, new JLabel("Minimum time"), settings.minValueField);
			panel.addSimple(2, new JLabel("Maximum time"), settings.maxValueField);
			if (!alt) {
				panel.addSimple(3, new JLabel("Maximum is ms from the moveout trend"), settings.enabledCheckBox);
			}
			if (JOptionPane.showConfirmDialog(null, panel, title, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
				return;
			}
			if (!alt && settings.enabledCheckBox.isSelected()) {
				new TimeOffsetCorrector(settings.getSelectedChoice(), (float) settings.getMaxValue(), new TimeSeries())
						.execute(table, AppContext.getInstance());
				picksChanged = true;
				return;
			}
			picksChanged = removePicks(table, settings.getSelectedChoice(), settings.getMinValue(), settings.getMaxValue()) > 0;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Marks missing (-9999) the picks of the column outside [min, max] (inside when alt); returns how many. */
	public int removePicks(ITraceTable table, String column, double min, double max) throws Exception {
		if (!table.column_exists(column)) {
			throw new Exception("Missing trace column " + column);
		}
		int col = table.column_indexOfColumn(column);
		int removed = 0;
		for (long row = 0; row < table.rowCount(); row++) {
			float pick = table.getFloat(row, col);
			boolean inside = pick >= min && pick <= max;
			if (pick > MISSING && inside == alt) {
				table.putFloat(row, col, MISSING);
				removed++;
			}
		}
		table.saveCurrentSection();
		return removed;
	}

	public boolean picksChanged = false;
	protected final boolean alt;
	protected final SettingsPanel settings;
	protected static PickEditor shared;
	protected static final float MISSING = -9999.0f;
}
