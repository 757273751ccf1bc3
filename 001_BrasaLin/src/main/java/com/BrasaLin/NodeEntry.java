package com.BrasaLin;

/**
 * A node of a geometry project: its row, id, position, elevation and boundary.
 */
public class NodeEntry {
	public NodeEntry(GeometryProject project) {
		this.project = project;
	}

	public int index;
	public int id;
	public double x;
	public double y;
	public double elevation;
	public int boundary;
	public int boundaryIndex;
	final GeometryProject project;
}
