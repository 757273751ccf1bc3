package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

/**
 * The refraction statics of the stations: minus factor times the delay time (ms) of the deepest layer, written to the
 * Static column of the shot and receiver tables; adjusted shifts them to a zero mean over all stations, displayed
 * brings the open views up to date.
 */
public class RefractionStaticsCommand extends StaticsCommand {
	public boolean displayed = false;
	public boolean adjusted = false;
	public double factor = 1.0;

	public RefractionStaticsCommand() {
		name = "Refraction statics";
	}

	@Override
	public boolean run(IProgressMonitor monitor) {
		try {
			int layer = solverData.layerCount;
			if (layer < 1) {
				failureReason = "No layers";
				return false;
			}
			StationBank[] banks = { solverData.sourceBank, solverData.receiverBank };
			double sum = 0;
			int count = 0;
			for (StationBank bank : banks) {
				for (int row = 0; row < bank.xValues.length; row++) {
					sum += -factor * bank.getCorrection(layer, row, 0, false, false);
					count++;
				}
			}
			double shift = adjusted && count > 0 ? sum / count : 0.0;
			AppContext context = AppContext.getInstance();
			for (StationBank bank : banks) {
				Table_Abstract table = bank.table;
				int col = table.column_exists(STATIC) ? table.column_indexOfColumn(STATIC) : table.column_append(STATIC, DataType.Double);
				for (int row = 0; row < bank.xValues.length; row++) {
					table.putDouble(row, col, -factor * bank.getCorrection(layer, row, 0, false, false) - shift);
				}
				context.getColumnWriter().writeColumn(table, STATIC);
			}
			context.getProject().getHistory().addWithTime(name + ": factor " + factor + (adjusted ? ", zero mean" : ""));
			context.getProject().getHistory().save();
			if (displayed) {
				javax.swing.SwingUtilities.invokeLater(() -> AppContext.getInstance().refresh());
			}
			return true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			return false;
		}
	}

	public static final String STATIC = "Static";
}
