/*
 * Halts a workspace task by rewriting its stored record: execute loads the record at path, sets it
 * to FinishedHalted with the text "Stopped" and the current time as end date, and saves it back;
 * succeeded then tells whether that went through.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Date;

/** Stops a workspace task: marks its record halted, with the time it ended. */
public class JobRunner {
	public JobRunner(String name, String path, String key) {
		this.name = name;
		this.path = path;
		this.key = key;
	}

	/**
	 * Any failure in loading or saving is reported and leaves succeeded false, so a record that
	 * could not be written is not counted as stopped.
	 */
	public void execute() {
		try {
			FileStore store = FileStore.load(path);
			store.state = TaskState.FinishedHalted;
			store.statusText = "Stopped";
			store.endDate = new Date();
			FileStore.save(path, store);
			succeeded = true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			succeeded = false;
		}
	}

	public boolean succeeded() {
		return succeeded;
	}

	protected final String name;
	protected final String path;
	protected final String key;
	protected boolean succeeded = false;
}
