package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * The header part of a view: holds the component that shows the headers.
 */
public class HeaderView extends JPanel {
	public HeaderView(Component content) {
		super(new BorderLayout());
		add(content, BorderLayout.CENTER);
	}
}
