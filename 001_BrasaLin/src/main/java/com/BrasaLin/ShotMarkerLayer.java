/*
 * Draws filled, black-outlined circles on a map for a list of marker ids, each with its own color.
 * On paint pass 0 it chooses either the receiver table or the shot table from AppContext by
 * comparing its layer name, looks up each marker's row through that table's id-to-row map, and
 * turns the row's easting and northing into screen coordinates with the view transform. Markers
 * are replaced through clearMarkers and addMarker between draws.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class ShotMarkerLayer implements MapLayer {

	/**
	 * Drawn in list order, so a later marker is painted over an earlier one at the same spot.
	 */
	protected ArrayList<ShotMarker> markers = new ArrayList<ShotMarker>();
	public void clearMarkers() {
		markers.clear();
	}

	/**
	 * Duplicate ids are not checked, and each duplicate adds another circle.
	 */
	public void addMarker(int id, Color color) {
		ShotMarker marker = new ShotMarker(this);
		marker.id = id;
		marker.color = color;
		markers.add(marker);
	}

	protected String layerName;
	protected String columnName;

	public ShotMarkerLayer(String name) {
		layerName = name;
		// The column name is derived once from the layer name and a fixed suffix.
		columnName = name + lookupStrings[4];
	}
	/* 
	 *	MapLayer >>
	 * 
	 */
	
	@Override
	public boolean isVisible(int i) {
		// Every item is reported visible at index 0, so the map treats the layer as one item.
		return true;
	}

	@Override
	public int getIndex(int i) {
		return 0;
	}

	@Override
	public void draw(PaintContext context, int i) {
		try {
			// Markers are painted only on pass 0; other passes do nothing.
			if(context.pass == 0) {
				ViewTransform transform = context.transform;
				Graphics2D graphics2D = context.graphics;
				double scaleX = transform.getScaleX();
				double offsetX = transform.getOffsetX();
				double scaleY = transform.getScaleY();
				double offsetY = transform.getOffsetY();
				Table_Abstract table = null;
				HashMap_Integer group = null;
				// The name comparison ignores case; if the layer name matches neither name, table
				// stays null and nothing is drawn.
				if(layerName.equalsIgnoreCase(lookupStrings[2])) {
					table = AppContext.getInstance().receiverTable();
					group = AppContext.getInstance().getReceiverIndexMap();
				}
				if(layerName.equalsIgnoreCase(lookupStrings[0])) {
					table = AppContext.getInstance().shotTable();
					group = AppContext.getInstance().getShotIndexMap();
				}
				if(table != null) {
					table.column_indexOfColumn(columnName);
					int eastingColumn = table.column_indexOfColumn(lookupStrings[3]);
					int northingColumn = table.column_indexOfColumn(lookupStrings[1]);
					int markerWidth;
					// Size scales with zoom using a larger ground size in feet units. Example:
					// scaleX 0.1 in meters gives 6, raised to the minimum of 13; scaleX 0.4 in
					// feet gives 82, capped at 33.
					markerWidth = (int)(scaleX * (AppContext.getInstance().units_feet() ? 205.0 : 60.0));
					markerWidth = Math.min(Math.max(markerWidth, 13), 33);
					// Integer division, so a width of 33 gives a radius of 16 and the circle sits
					// one pixel off center.
					int markerRadius = markerWidth / 2;
					graphics2D.setStroke(Strokes.OUTLINE);
					for(ShotMarker marker : markers) {
						// Markers whose id is not in the table's index map are skipped silently.
						if(group.containsKey(marker.id)) {
							int index = group.get(marker.id);
							double easting = table.getDouble(index, eastingColumn);
							double northing = table.getDouble(index, northingColumn);
							// World coordinates map to pixels by scale and offset on each axis,
							// truncated to int.
							int markerPositionX = (int)(easting * scaleX + offsetX);
							int markerPositionY = (int)(northing * scaleY + offsetY);
							graphics2D.setColor(marker.color);
							graphics2D.fillOval(markerPositionX - markerRadius, markerPositionY - markerRadius, markerWidth, markerWidth);
							// The black outline is drawn after the fill so its edge stays visible
							// over any fill color.
							graphics2D.setColor(Color.BLACK);
							graphics2D.drawOval(markerPositionX - markerRadius, markerPositionY - markerRadius, markerWidth, markerWidth);
						}
					}
				}
			}
		} catch(Exception t) {
			ExceptionMonitor.add(t);
		}
	}

	/**
	 * The layer adds nothing to the map's bounds or ranges, so fitting the view ignores markers.
	 */
	@Override
	public void expandBounds(Range_Double rangeX, Range_Double rangeY, int i) {
	}

	@Override
	public void adjustRange(Range_Double range, int size) {
	}
	
	/* 
	 *	<<< MapLayer
	 * 
	 */
	
	private static final String[] lookupStrings;
	static {
		// Built at class load with the same state-per-entry loop and five-character XOR key
		// pattern as in ShotJoin, here for five entries.
		String[] strings = new String[5];
		int index = 0;
		String text = "";
		decode:
		for(int state = -1;;) {
			switch(state) {
			default:
				strings[index] = text.intern();
				index = 1;
				text = "";
				state = 0;
				break;
			case 0:
				strings[index] = text.intern();
				index = 2;
				text = "";
				state = 1;
				break;
			case 1:
				strings[index] = text.intern();
				index = 3;
				text = "";
				state = 2;
				break;
			case 2:
				strings[index] = text.intern();
				index = 4;
				text = "";
				state = 3;
				break;
			case 3:
				strings[index] = text.intern();
				lookupStrings = strings;
				break decode;
			}
			char[] chars = text.toCharArray();
			int length = chars.length;
			for(int pos = 0; pos < length; pos++) {
				chars[pos] = (char)(chars[pos] ^ "\u003D\u0012\u003C\u0057\u006F".charAt(pos % 5));
			}
			text = new String(chars);
		}
	}

	
}
