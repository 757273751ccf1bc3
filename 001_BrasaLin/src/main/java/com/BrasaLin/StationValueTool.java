package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Base of the station value tools: fills params with one trace per shot or receiver (its StackTraceID the station
 * ID, its header the station's table values) and lets the tool apply them, as a percentage, to the station tables.
 */
public abstract class StationValueTool extends LinearLayoutWidget {
	public static boolean active = false;
	public static boolean disabled = false;

	public StationValueTool(int id) {
		super(Direction.Vertical, 4, "");
		this.id = id;
		try {
			if (!AppContext.getInstance().checkProject(this)) {
				return;
			}
			percentField = createSubTextField("Percent", "50", null);
			createButton("Apply to shots", e -> apply(true), 0);
			createButton("Apply to receivers", e -> apply(false), 0);
			addComponent(statusLabel, 0);
			addStretch(1);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public abstract void applyShotValues();

	public abstract void applyReceiverValues();

	/** Loads the shot or receiver stations, applies their values and saves the tables. */
	protected void apply(boolean shots) {
		try {
			AppContext context = AppContext.getInstance();
			recorded = 0;
			loadStations(shots ? context.shotTable() : context.receiverTable());
			if (shots) {
				applyShotValues();
			} else {
				applyReceiverValues();
			}
			context.getProject().save();
			context.getProject().getHistory().save();
			statusLabel.setText(recorded + " values applied");
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Fills params with one trace per row of the table, headed by the row's values under (table, column). */
	protected void loadStations(Table_Abstract table) {
		params.clearTraces(true);
		int[] entries = new int[table.column_count()];
		for (int col = 0; col < table.column_count(); col++) {
			entries[col] = params.dictionary().addEntry(table.name(), table.column_name(col),
					table.column_type(col) == DataType.Text ? DataType.Double : table.column_type(col));
		}
		for (int row = 0; row < table.row_count(); row++) {
			EnsembleTrace trace = params.addTrace();
			trace.StackTraceID = table.getInt(row, 0);
			for (int col = 0; col < table.column_count(); col++) {
				if (table.column_type(col) != DataType.Text) {
					trace.header().putDouble(entries[col], table.getDouble(row, col));
				}
			}
		}
	}

	/** Where the tools record each value they change. */
	public Recorder statistics() {
		return recorder;
	}

	/** Records changed station values in the project history. */
	public class Recorder {
		public void record(String table, String column, int stationId, double value) {
			AppContext.getInstance().getProject().getHistory().add(table + " " + column + " " + stationId + " " + value);
			recorded++;
		}
	}

	protected final int id;
	protected final Ensemble params = new Ensemble();
	protected int index = -1;
	protected JTextField percentField;
	protected final JLabel statusLabel = new JLabel(" ");
	protected final Recorder recorder = new Recorder();
	protected int recorded = 0;
}
