package com.BrasaLin;

import javax.swing.JLabel;

/**
 * The status line of an ensemble view.
 */
public class DataView extends JLabel {
	public DataView() {
		super(" ");
	}
}
