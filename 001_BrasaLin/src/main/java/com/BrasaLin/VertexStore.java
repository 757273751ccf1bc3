package com.BrasaLin;

import java.util.ArrayList;

/** The open session's polygons (VertexRecord), of which the selected ones mark areas of the survey. */
public class VertexStore {
	/** Adds a selected polygon of those corners. */
	public VertexRecord add(float[] xValues, float[] yValues) {
		VertexRecord record = new VertexRecord(this);
		record.xValues = xValues;
		record.yValues = yValues;
		record.selected = true;
		records.add(record);
		return record;
	}

	/** Whether a selected polygon is there to filter by. */
	public boolean isEnabled() {
		for (VertexRecord record : records) {
			if (record.selected && record.xValues.length >= 3) {
				return true;
			}
		}
		return false;
	}

	/** Whether the point lies inside one of the selected polygons (even-odd rule). */
	public boolean contains(double x, double y) {
		for (VertexRecord record : records) {
			if (!record.selected) {
				continue;
			}
			boolean inside = false;
			int count = record.xValues.length;
			for (int i = 0, j = count - 1; i < count; j = i++) {
				double xi = record.xValues[i], yi = record.yValues[i];
				double xj = record.xValues[j], yj = record.yValues[j];
				if ((yi > y) != (yj > y) && x < xi + (y - yi) * (xj - xi) / (yj - yi)) {
					inside = !inside;
				}
			}
			if (inside) {
				return true;
			}
		}
		return false;
	}

	public final ArrayList<VertexRecord> records = new ArrayList<VertexRecord>();
}
