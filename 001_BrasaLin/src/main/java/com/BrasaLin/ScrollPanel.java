package com.BrasaLin;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A pane that scrolls its view sideways.
 */
public class ScrollPanel extends JScrollPane {
	public ScrollPanel(Component view) {
		super(view, VERTICAL_SCROLLBAR_NEVER, HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}
}
