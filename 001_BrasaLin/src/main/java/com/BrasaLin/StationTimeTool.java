package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.io.File;
import java.io.RandomAccessFile;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Base of the station time tools: for the layer and percentage chosen, fills ensemble with one trace per shot or
 * receiver (its StackTraceID the station ID, its header the station's table values and its mean pick residual of the
 * layer under (table, RESIDUAL)), lets the tool update the station times, and keeps the tool's last settings and
 * values in a SaveRecord in the project folder. Also the static switches of the views.
 */
public abstract class StationTimeTool extends LinearLayoutWidget {
	public static boolean controlFlag = false;
	public static boolean halt = false;
	public static boolean flowFlag = false;

	public StationTimeTool(int id) {
		super(Direction.Vertical, 4, null);
		recordTag = id;
		try {
			AppContext context = AppContext.getInstance();
			for (int layer = 1; layer <= AppContext.getDelayTimeCalculator().getGridLookup().getLayerCount(); layer++) {
				layerBox.addItem(layer);
			}
			LinearLayoutWidget fields = createHorizontal(4, null, 0);
			fields.addComponent(new JLabel("Layer"), 0);
			fields.addComponent(layerBox, 0);
			fields.addComponent(new JLabel("Percent"), 0);
			fields.addComponent(percentageWidget, 0);
			createButton("Update shots", e -> update(true), 0);
			createButton("Update receivers", e -> update(false), 0);
			addComponent(statusLabel, 0);
			addStretch(10);
			if (context.hasProject() && new File(recordFile()).isFile()) {
				try (RandomAccessFile file = new RandomAccessFile(recordFile(), "r")) {
					record.readFrom(file);
					percentageWidget.setText(Double.toString(record.threshold));
					layerBox.setSelectedItem(record.cols);
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public abstract void updateSourceTimes();

	public abstract void updateReceiverTimes();

	/** Where the tools record each station value they change. */
	public Recorder valueRecorder() {
		return recorder;
	}

	/** Records changed station values in the project history and in the tool's SaveRecord. */
	public class Recorder {
		public void record(String table, String column, int stationId, double value) {
			AppContext.getInstance().getProject().getHistory().add(table + " " + column + " " + stationId + " " + value);
			if (record.rows < record.values.length) {
				record.values[record.rows++] = (float) value;
			}
		}
	}

	/** Fills the ensemble with the shots or receivers of the layer, updates their times and keeps the tables. */
	protected void update(boolean shots) {
		try {
			AppContext context = AppContext.getInstance();
			if (!context.hasProject() || layerBox.getSelectedItem() == null) {
				statusLabel.setText("No project or no layer");
				return;
			}
			columnKey = (Integer) layerBox.getSelectedItem();
			Table_Abstract table = shots ? context.shotTable() : context.receiverTable();
			loadStations(table, shots);
			valueCount = table.row_count();
			record.values = new float[valueCount];
			record.clearValues();
			record.cols = columnKey;
			record.threshold = Double.parseDouble(percentageWidget.getText().trim());
			if (shots) {
				updateSourceTimes();
			} else {
				updateReceiverTimes();
			}
			context.getProject().save();
			context.getProject().getHistory().save();
			try (RandomAccessFile file = new RandomAccessFile(recordFile(), "rw")) {
				file.setLength(0);
				record.writeTo(file);
			}
			statusLabel.setText(record.rows + " values updated");
			context.refresh();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			statusLabel.setText(String.valueOf(e.getMessage()));
		}
	}

	/** One trace per station: the table's values, and the station's mean residual (ms) of the layer's picks. */
	protected void loadStations(Table_Abstract table, boolean shots) throws Exception {
		ensemble.clearTraces(true);
		int[] entries = new int[table.column_count()];
		for (int col = 0; col < table.column_count(); col++) {
			entries[col] = ensemble.dictionary().addEntry(table.name(), table.column_name(col), DataType.Double);
		}
		int residualEntry = ensemble.dictionary().addEntry(table.name(), RESIDUAL, DataType.Double);
		double[] sums = new double[table.row_count()];
		int[] counts = new int[table.row_count()];
		ProjectPicks picks = new ProjectPicks(AppContext.getInstance());
		for (int pick = 0; pick < picks.count; pick++) {
			int row = shots ? picks.shotRow[pick] : picks.receiverRow[pick];
			if (picks.layer[pick] == columnKey && row >= 0) {
				sums[row] += picks.time[pick] - picks.modelTime(pick);
				counts[row]++;
			}
		}
		for (int row = 0; row < table.row_count(); row++) {
			EnsembleTrace trace = ensemble.addTrace();
			trace.StackTraceID = table.getInt(row, 0);
			for (int col = 0; col < table.column_count(); col++) {
				if (table.column_type(col) != DataType.Text) {
					trace.header().putDouble(entries[col], table.getDouble(row, col));
				}
			}
			trace.header().putDouble(residualEntry, counts[row] > 0 ? sums[row] / counts[row] : 0.0);
		}
	}

	protected String recordFile() {
		return new File(AppContext.getInstance().projectPath(), "times-" + recordTag + ".rec").getPath();
	}

	public static final String RESIDUAL = "Residual";

	public int valueCount = 0;
	public int recordTag;
	protected Ensemble ensemble = new Ensemble();
	protected int columnKey = 1;
	protected JTextField percentageWidget = new JTextField("50", 6);
	protected final JComboBox<Integer> layerBox = new JComboBox<Integer>();
	protected final JLabel statusLabel = new JLabel(" ");
	protected final SaveRecord record = new SaveRecord(this);
	protected final Recorder recorder = new Recorder();
}
