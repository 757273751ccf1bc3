package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;

/**
 * A project kept in its own folder: its name, folder, project file and settings, whether it was loaded, and its
 * mesh state.
 */
public class BuildFlags2 {
	public String name = "";
	public String directory = "";
	public String filePath = "";
	public ParameterTree data = new ParameterTree();
	public boolean loaded = false;
	public ProjectState2 state = new ProjectState2();
}
