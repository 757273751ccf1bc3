package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * The workspace of tasks under the home folder: one session folder per task, holding the task's FileStore, and the
 * handlers told when a task's record changes or goes.
 */
public class WorkspaceManager {
	public static WorkspaceManager getInstance() {
		if (instance == null) {
			instance = new WorkspaceManager();
		}
		return instance;
	}

	/** Makes a new, empty session folder and returns its path. */
	public String createSessionDirectory() {
		String name = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
		File folder = new File(root(), name);
		for (int n = 1; folder.exists(); n++) {
			folder = new File(root(), name + "-" + n);
		}
		folder.mkdirs();
		return folder.getPath();
	}

	public void addHandler(String label, ItemHandler handler) {
		handlers.add(new LabeledRef(label, handler));
	}

	/** The session folders that hold a task record, in the order of the tasks' names. */
	public ArrayList<String> getTaskNames() {
		ArrayList<FileStore> stores = new ArrayList<FileStore>();
		File[] folders = root().listFiles(File::isDirectory);
		for (int i = 0; folders != null && i < folders.length; i++) {
			FileStore store = getFileStore(folders[i].getName());
			if (store != null) {
				stores.add(store);
			}
		}
		Collections.sort(stores, new NamedItemComparator());
		ArrayList<String> names = new ArrayList<String>();
		for (FileStore store : stores) {
			names.add(store.getKey());
		}
		return names;
	}

	/** The record of the task in the session folder of that name, or null. */
	public FileStore getFileStore(String name) {
		try {
			File folder = new File(root(), name);
			return new File(folder, FileStore.STORE_FILE).isFile() ? FileStore.load(folder.getPath()) : null;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return null;
		}
	}

	/** Deletes the tasks' session folders. */
	public void removeTasks(ArrayList<String> names) {
		for (String name : names) {
			removeEntry(name);
		}
	}

	/** Deletes one task's session folder and tells the handlers. */
	public void removeEntry(String key) {
		FileStore old = getFileStore(key);
		File folder = new File(root(), key);
		File[] files = folder.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			Tools_FileSystem.deleteFile(files[i].getPath());
		}
		folder.delete();
		for (LabeledRef ref : new ArrayList<LabeledRef>(handlers)) {
			ref.target.onTaskUpdated(key, old, null);
		}
	}

	protected File root() {
		File root = new File(SharedApplicationData.singleton().homeDirectory(), "sessions");
		root.mkdirs();
		return root;
	}

	protected final ArrayList<LabeledRef> handlers = new ArrayList<LabeledRef>();
	private static WorkspaceManager instance;
}
