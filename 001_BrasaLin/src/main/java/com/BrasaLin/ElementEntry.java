package com.BrasaLin;

import java.util.ArrayList;

/**
 * An element of a geometry project: its id, corner type, corners, elevation, Manning's offset and loss ratio.
 */
public class ElementEntry {
	public ElementEntry(GeometryProject project) {
		this.project = project;
	}

	public void addCorners(int x1, int y1, int x2, int y2) {
		corners.add(new int[] { x1, y1 });
		corners.add(new int[] { x2, y2 });
	}

	public int id;
	public int cornerType;
	public double elevation;
	public double manningsOffset;
	public double lossRatio;
	public final ArrayList<int[]> corners = new ArrayList<int[]>();
	final GeometryProject project;
}
