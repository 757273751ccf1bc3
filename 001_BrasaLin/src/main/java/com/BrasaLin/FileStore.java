package com.BrasaLin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

/**
 * The stored record of a workspace task, kept in its session folder: name, state, status text, failure, progress and
 * the times it was created, started and ended.
 */
public class FileStore implements Serializable {
	public static boolean enabled = false;
	public static boolean stopped = false;

	public FileStore() {
		createdDate = new Date();
	}

	/** Keeps the record in the file at the path; a path naming a folder keeps it in that folder's STORE_FILE. */
	public static void save(String path, FileStore store) throws Exception {
		File file = new File(path);
		if (file.isDirectory()) {
			file = new File(file, STORE_FILE);
		}
		store.path = file.getPath();
		store.key = file.getParentFile().getName();
		if (store.name.length() == 0) {
			store.name = store.key;
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(store);
		}
	}

	/** The record kept in the file, or in a folder's STORE_FILE. */
	public static FileStore load(String path) throws Exception {
		File file = new File(path);
		if (file.isDirectory()) {
			file = new File(file, STORE_FILE);
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (FileStore) in.readObject();
		}
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getKey() {
		return key;
	}

	public TaskState getState() {
		return state;
	}

	public String getStatusText() {
		return statusText;
	}

	public Exception getException() {
		return exception;
	}

	public double getProgress() {
		return progress;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public Date getCurrentDate() {
		return new Date();
	}

	@Override
	public String toString() {
		return name;
	}

	public static final String STORE_FILE = "task.store";

	protected String name = "";
	protected String path = "";
	protected String key = "";
	protected TaskState state = TaskState.Pending;
	protected String statusText = "";
	protected Exception exception;
	protected double progress = 0;
	protected Date createdDate;
	protected Date startDate = new Date(0);
	protected Date endDate = new Date(0);
	private static final long serialVersionUID = 1L;
}
