package com.BrasaLin;

import javax.swing.JScrollBar;

/**
 * A horizontal scroll bar over a range of indices, e.g. the ensemble a view shows.
 */
public class RangeScrollBar extends JScrollBar {
	public RangeScrollBar() {
		super(HORIZONTAL);
	}
}
