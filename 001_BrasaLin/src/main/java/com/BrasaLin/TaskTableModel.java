/*
 * Backs a Swing table of tasks. The constructor registers the model as a handler with the
 * WorkspaceManager singleton and loads the task names, and each later task update reloads that
 * list and refreshes the whole table. Rows hold only names, and each getValueAt call looks up the
 * task's FileStore again by name, so cells show its current state, dates, progress and timing.
 * Elapsed and remaining times are built from the store's start, current and end dates and shown as
 * hours, minutes and seconds between label strings. The methods that query the workspace catch
 * their exceptions, pass them to ExceptionMonitor and return an empty result instead of throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class TaskTableModel extends AbstractTableModel implements ItemHandler {

	/**
	 * Row i is the task named at index i; reload replaces this list as a whole rather than editing
	 * it in place.
	 */
	ArrayList<String> taskNames = new ArrayList<String>();

	public TaskTableModel() {
		try {
			// Registering before the first reload means updates that arrive after construction
			// reach reload through onTaskUpdated.
			WorkspaceManager.getInstance().addHandler("", this);
			reload();
		}
		catch (Exception exc) {
			ExceptionMonitor.add(exc);
		}
	}

	public void reload() {
		try {
			// The workspace's list replaces the current one, and fireTableDataChanged then makes
			// the view ask again for the row count and every cell.
			taskNames = WorkspaceManager.getInstance().getTaskNames();
			this.fireTableDataChanged();
		}
		catch (Exception exc) {
			ExceptionMonitor.add(exc);
		}
	}

	// overriding the basic TableModel methods

	@Override
	public int getRowCount() {
		return taskNames.size();
	}


	@Override
	public int getColumnCount() {
		return 10;
	}

	@Override
	public String getColumnName(int col) {
		if (col == 0) {
			// Headers are looked up in the strings table by index, and the index order does not
			// follow the column order.
			return strings[11];
		}
		else if (col == 1) {
			return strings[13];
		}
		else if (col == 2) {
			return strings[9];
		}
		else if (col == 3) {
			return strings[5];
		}
		else if (col == 4) {
			return strings[10];
		}
		else if (col == 5) {
			return strings[8];
		}
		else if (col == 6) {
			return strings[14];
		}
		else if (col == 7) {
			return strings[6];
		}
		else if (col == 8) {
			return strings[12];
		}
		else if (col == 9) {
			return strings[7];
		}
		else {
			return "";
		}
	}

	@Override
	public Class<?> getColumnClass(int col) {
		if (col == 0) {
			return String.class; // name
		}
		else if (col == 1) {
			return String.class; // state
		}
		else if (col == 2) {
			return String.class; // status
		}
		else if (col == 3) {
			return int.class;  // progress
		}
		else if (col == 4) {
			return String.class; // created at
		}
		else if (col == 5) {
			return String.class; // started at
		}
		else if (col == 6) {
			return String.class; // finished at
		}
		else if (col == 7) {
			return String.class; // elapsed
		}
		else if (col == 8) {
			return String.class; // estimated remaining
		}
		else if (col == 9) {
			return FileStore.class; // the task's file store
		}
		else {
			return String.class;
		}
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return col == 9;
	}


	@Override
	public Object getValueAt(int row, int col) {
		try {
			// The store is fetched for each cell, so a name without a store gives blank cells in
			// columns 0, 1 and 3 to 6 instead of an exception.
			String taskName = taskNames.get(row);
			FileStore fileStore = WorkspaceManager.getInstance().getFileStore(taskName);
			if (col == 0) {
				return fileStore != null ? fileStore.getName() : "";
			}
			else if (col == 1) {
				return fileStore != null ? fileStore.getState().toString() : "";
			}
			else if (col == 2) {
				if (fileStore == null) {
					return 0;
				}
				else if (fileStore.getState() == TaskState.Working) {
					return fileStore.getStatusText();
				}
				else if (fileStore.getState() == TaskState.FinishedFailure) {
					Exception error = fileStore.getException();
					if (error != null) {
						return strings[3] + error.getMessage();
					}
					else {
						return "";
					}
				}
				else {
					return "";
				}
			}
			else if (col == 3) {
				return fileStore != null ? (int) fileStore.getProgress() : "";
			}
			else if (col == 4) {
				if (fileStore == null) {
					return "";
				}
				java.util.Date date = fileStore.getCreatedDate();
				// A date of 0 ms since the epoch counts as not set and is shown blank.
				return date.getTime() != 0L ? date.toString() : "";
			}
			else if (col == 5) {
				if (fileStore == null) {
					return "";
				}
				java.util.Date date = fileStore.getStartDate();
				return date.getTime() != 0L ? date.toString() : "";
			}
			else if (col == 6) {
				if (fileStore == null) {
					return "";
				}
				java.util.Date date = fileStore.getEndDate();
				return date.getTime() != 0L ? date.toString() : "";
			}
			else if (col == 7) {
				// Working tasks are timed up to the store's current date, and failed, halted or
				// successful tasks up to their end date; any other state shows blank.
				return fileStore.getState() == TaskState.Working ? formatElapsed(fileStore.getStartDate(), fileStore.getCurrentDate()) : fileStore.getState() == TaskState.FinishedFailure || fileStore.getState() == TaskState.FinishedHalted || fileStore.getState() == TaskState.FinishedSuccess ? formatElapsed(fileStore.getStartDate(), fileStore.getEndDate()) : "";
			}
			else if (col == 8) {
				return fileStore.getState() == TaskState.Working ? formatEstimate(fileStore.getStartDate(), fileStore.getCurrentDate(), fileStore.getProgress()) : "";
			}
			else if (col == 9) {
				return fileStore;
			}
			return "";
		}
		catch (Exception exc) {
			ExceptionMonitor.add(exc);
		}
		return "";
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
	}

	/**
	 * Rows are mapped to names before anything is removed, because the reload after removal
	 * changes which name each row holds. A null array does nothing, and an index out of range
	 * throws inside the try, so it is logged and no task is removed.
	 */
	public void deleteTasks(int[] rows) {
		try {
			ArrayList<String> names = new ArrayList<String>();
			if (rows == null) {
				return;
			}
			for (int row = 0; row < rows.length; row++) {
				int selectedRow = rows[row];
				String taskName = taskNames.get(selectedRow);
				names.add(taskName);
			}
			WorkspaceManager.getInstance().removeTasks(names);
			reload();
		}
		catch (Exception exc) {
			ExceptionMonitor.add(exc);
		}
	}

	@Override
	public void onTaskUpdated(String name, FileStore oldFile, FileStore newFile) {
		try {
			reload();
		}
		catch (Exception exc) {
			ExceptionMonitor.add(exc);
		}
	}

	String formatEstimate(java.util.Date start, java.util.Date now, double percent) {
		try {
			// Progress of zero or less returns blank, which also keeps the division below away
			// from zero; progress of 100 or more returns strings[4].
			if (start == null || now == null || percent <= 0.0) {
				return "";
			}
			long seconds = (now.getTime() - start.getTime()) / 1000;
			if ((100.0 - percent) <= 0.0) {
				return strings[4];
			}
			// extrapolate the remaining time from the elapsed time and the completed percentage
			seconds = (long) ((seconds / percent) * (100.0 - percent));
			long hours = seconds / 3600;
			seconds -= 3600 * hours;
			long minutes = seconds / 60;
			seconds -= minutes * 60;
			return strings[0] + (Long.toString(hours)) + strings[1] + (Long.toString(minutes)) + strings[2] + (Long.toString(seconds));
		}
		catch (Exception exc) {
			ExceptionMonitor.add(exc);
		}
		return "";
	}

	String formatElapsed(java.util.Date start, java.util.Date now) {
		try {
			if (start == null || now == null) {
				return "";
			}
			// Only whole seconds are kept. For example, 3725 s splits into 1 hour, 2 minutes and 5
			// seconds, which follow the labels strings[0], strings[1] and strings[2].
			long seconds = (now.getTime() - start.getTime()) / 1000;
			long hours = seconds / 3600;
			seconds -= 3600 * hours;
			long minutes = seconds / 60;
			seconds -= minutes * 60;
			return strings[0] + (Long.toString(hours)) + strings[1] + (Long.toString(minutes)) + strings[2] + (Long.toString(seconds));
		}
		catch (Exception exc) {
			ExceptionMonitor.add(exc);
		}
		return "";
	}
/**
 * Holds the labels used by the headers and the time formatting, built once when the class loads.
 */
private static final String[] strings;
static {
	String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	strings = new String[encoded.length];
	for (int index = 0; index < encoded.length; index++) {
		char[] chars = encoded[index].toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			// Each character is XORed with a key picked by its position modulo 5, so the key
			// pattern repeats every five characters, and each result is interned.
			switch (pos % 5) {
				case 0: key = 35;
						break;
				case 1: key = 108;
						break;
				case 2: key = 18;
						break;
				case 3: key = 117;
						break;
				default: key = 113;
						 break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		strings[index] = new String(chars).intern();
	}
}
}
