package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The azimuth window of a run: its minimum and maximum azimuth in degrees (counter-clockwise from east), drawn on a
 * dial as the sector from the minimum to the maximum and the opposite sector, both directions being accepted.
 */
public class AzimuthWindowPanel extends GridLayoutWidget implements DocumentListener {
	/** The window from minAzimuth to maxAzimuth, in radians as the runs keep them. */
	public AzimuthWindowPanel(double minAzimuth, double maxAzimuth) {
		super(3);
		try {
			minField.setText(String.format("%.1f", Math.toDegrees(minAzimuth)));
			maxField.setText(String.format("%.1f", Math.toDegrees(maxAzimuth)));
			minField.getDocument().addDocumentListener(this);
			maxField.getDocument().addDocumentListener(this);
			gauge.inverted = true;
			gauge.setPreferredSize(new Dimension(120, 120));
			addSimple(0, new JLabel("Minimum azimuth"), minField);
			addSimple(1, new JLabel("Maximum azimuth"), maxField);
			addComponent(gauge, 2, 0, 1.0, 1.0, 1, 2);
			update();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public double getMinimum() {
		return Math.toRadians(Tools_Widget.extractDouble(minField, 0.0, -360.0, 360.0));
	}

	public double getMaximum() {
		return Math.toRadians(Tools_Widget.extractDouble(maxField, 45.0, -360.0, 360.0));
	}

	/** Centres the dial's sector in the window, as wide as the window (a minimum above the maximum wraps through 0). */
	protected void update() {
		double min = Math.toDegrees(getMinimum());
		double width = Math.toDegrees(getMaximum()) - min;
		width = width - 360.0 * Math.floor(width / 360.0);
		gauge.sweepAngle = width;
		gauge.startAngle = min + width / 2.0;
		gauge.repaint();
	}

	public void insertUpdate(DocumentEvent e) {
		update();
	}

	public void removeUpdate(DocumentEvent e) {
		update();
	}

	public void changedUpdate(DocumentEvent e) {
		update();
	}

	protected final JTextField minField = new JTextField(6);
	protected final JTextField maxField = new JTextField(6);
	protected final ArcGaugePanel gauge = new ArcGaugePanel(this);
}
