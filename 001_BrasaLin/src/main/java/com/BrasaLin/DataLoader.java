/*
 * Reads comma-separated files into the open project and chooses where each one goes by its file
 * name. The interactive load() asks for the files and passes each one to load(File). That method
 * tokenizes the lines, takes off the header and hands the rows to loadStations for a shot or
 * receiver table, or to loadTraces otherwise. Each file is reloaded into the context and recorded
 * in the project history before the next file starts. So if one file fails, the files already
 * loaded stay in the project.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Loads comma-separated files, the first line naming the columns, into the open project: Shot.csv and Receiver.csv
 * into the station tables (ID first; a row whose ID is there already is replaced), any other file into the trace
 * table, whose rows it appends (the picks: Shot, Receiver and Time columns).
 */
public class DataLoader {
	/**
	 * Creates the single instance on the first call and returns that same instance every time
	 * after.
	 */
	public static DataLoader getInstance() {
		if (instance == null) {
			instance = new DataLoader();
		}
		return instance;
	}

	/** Asks for the files and loads them. */
	public void load() {
		try {
			AppContext context = AppContext.getInstance();
			if (!context.checkProject("Load")) {
				return;
			}
			JFileChooser chooser = new JFileChooser(context.projectPath());
			chooser.setMultiSelectionEnabled(true);
			if (chooser.showOpenDialog(context.getFrame()) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			// A running total over all selected files. An exception from any file skips the
			// remaining files and the total message.
			int rows = 0;
			for (File file : chooser.getSelectedFiles()) {
				rows += load(file);
			}
			JOptionPane.showMessageDialog(null, rows + " rows loaded", "Load", JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			JOptionPane.showMessageDialog(null, e.getMessage(), "Load", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Loads one file into the open project and keeps the project; returns the number of rows loaded. */
	public int load(File file) throws Exception {
		AppContext context = AppContext.getInstance();
		ArrayList<ArrayList<String>> lines = new ArrayList<ArrayList<String>>();
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				// Blank or whitespace-only lines are dropped, so they never become rows or the
				// header.
				if (line.trim().length() > 0) {
					lines.add(Tools_Strings.tokenizer_comma(line, true));
				}
			}
		}
		// An empty file returns 0 before anything in the project is touched, including the reload
		// and the history entry.
		if (lines.size() < 1) {
			return 0;
		}
		ArrayList<String> header = lines.remove(0);
		// Strips only the last extension: "Shot.csv" becomes "Shot" and "a.b.csv" becomes "a.b".
		// The match that follows ignores case.
		String name = file.getName().replaceFirst("\\.[^.]*$", "");
		if (name.equalsIgnoreCase(Ensemble.ShotTable)) {
			loadStations(context.shotTable(), header, lines);
		} else if (name.equalsIgnoreCase(Ensemble.ReceiverTable)) {
			loadStations(context.receiverTable(), header, lines);
		} else {
			loadTraces(context.getProject(), header, lines);
		}
		context.endReload();
		context.getProject().getHistory().addWithTime("Loaded " + lines.size() + " rows of " + file.getPath());
		context.getProject().getHistory().save();
		return lines.size();
	}

	protected void loadStations(Table_Abstract table, ArrayList<String> header, ArrayList<ArrayList<String>> lines) {
		int[] columns = new int[header.size()];
		for (int i = 0; i < header.size(); i++) {
			// The Int type is chosen only while the table has no columns, so only the first column
			// of an empty table is Int. Every later column is Double.
			columns[i] = table.column_append(header.get(i), table.column_count() == 0 ? DataType.Int : DataType.Double);
		}
		HashMap_Integer rows = table.createMapID();
		for (ArrayList<String> values : lines) {
			int id = (int) number(values, 0);
			// Maps the ID to its row. A new ID gets a new row, and an ID seen before (even earlier
			// in the same file) reuses its row, so the later line wins.
			int row = rows.containsKey(id) ? rows.get(id) : table.row_increment();
			rows.put(id, row);
			for (int i = 0; i < columns.length; i++) {
				table.putDouble(row, columns[i], number(values, i));
			}
		}
	}

	protected void loadTraces(ProjectState project, ArrayList<String> header, ArrayList<ArrayList<String>> lines) {
		TraceTable traces = (TraceTable) project.traceTable();
		Table_Memory block = new Table_Memory();
		if (traces == null) {
			for (String column : header) {
				// A new trace table takes its columns from the header: the shot and receiver
				// columns become Int and all others become Float.
				boolean station = column.equalsIgnoreCase(Ensemble.ShotTable) || column.equalsIgnoreCase(Ensemble.ReceiverTable);
				block.column_append(column, station ? DataType.Int : DataType.Float);
			}
			traces = new TraceTable(project.path, Ensemble.TraceTable, block, SPARE_BYTES);
		} else {
			for (int col = 0; col < traces.column_count(); col++) {
				block.column_append(traces.column_name(col), traces.column_type(col));
			}
		}
		int[] source = new int[block.column_count()];
		for (int col = 0; col < source.length; col++) {
			// Matches header names exactly (case-sensitive). A table column that is not in the
			// header gets -1 and is filled with 0.0. Header columns that the table lacks are
			// ignored.
			source[col] = header.indexOf(block.column_name(col));
		}
		for (ArrayList<String> values : lines) {
			int row = block.row_increment();
			for (int col = 0; col < source.length; col++) {
				block.putDouble(row, col, source[col] < 0 ? 0.0 : number(values, source[col]));
			}
		}
		traces.appendTable(block);
		traces.finishedAppending(null);
	}

	/**
	 * Missing or unparsable cells read as 0.0. For example, ["5","x"] gives 5.0 at index 0, 0.0 at
	 * index 1 and 0.0 at index 2.
	 */
	protected double number(ArrayList<String> values, int index) {
		try {
			return index < values.size() ? Double.parseDouble(values.get(index)) : 0.0;
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

	private static DataLoader instance;
	/** Room in each trace row for the Float columns the jobs add (the layer model alone adds five). */
	protected static final int SPARE_BYTES = 128;
}
