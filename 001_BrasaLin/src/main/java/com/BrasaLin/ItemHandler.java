package com.BrasaLin;

/** Told when a workspace task's record changes or goes (newFile null). */
public interface ItemHandler {
	void onTaskUpdated(String name, FileStore oldFile, FileStore newFile);
}
