package com.BrasaLin;

import javax.swing.JLabel;

/**
 * The status line of an ensemble view.
 */
public class StatusLine extends JLabel {
	public StatusLine() {
		super(" ");
	}
}
