package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;

/**
 * A project kept in its own folder: its name, folder, project file and settings, whether it was loaded, and its
 * mesh state.
 */
public class ProjectFolder {
	public String name = "";
	public String directory = "";
	public String filePath = "";
	public ParameterTree data = new ParameterTree();
	public boolean loaded = false;
	public MeshState state = new MeshState();
}
