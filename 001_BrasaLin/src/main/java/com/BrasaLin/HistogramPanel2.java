/*
 * Draws a bar chart of a DataSeries' counts on a base-ten log scale and reports which bar the
 * pointer is nearest. paintComponent draws the gridlines and bars and records each bar's center x
 * in xPositions, and mouseMoved reads those centers to set selectedIndex before broadcasting
 * through listener. The painted flag links the two, so hover selection runs only after a paint has
 * finished without throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class HistogramPanel2 extends JPanel implements MouseMotionListener
{
	public DataSeries data = null;

	public boolean painted = false;

	/**
	 * Bar center x coordinates from the last paint, resized there to match the count array.
	 */
	public int[] xPositions = new int[100];

	public Color color;

	public GenericObjectListener listener = new GenericObjectListener();
	public int selectedIndex = 0;

	final ChoiceListWidget owner;
	private static final String label = "".intern();

	public HistogramPanel2(ChoiceListWidget _owner)
	{
		super();
		boolean halted = StationTimeTool.halt;
		owner = _owner;
		addMouseMotionListener(this);
		if (RuntimeSwitches.invert) StationTimeTool.halt = !halted;
	}

	public void mouseDragged(MouseEvent e) { }

	public void mouseMoved(MouseEvent e)
	{
		try
		{
			if (!painted || StationTimeTool.halt) return;

			// Strict less-than keeps the lowest index when two centers are equally close.
			selectedIndex = 0;
			int low = 100000;
			for (int i = 0; i < xPositions.length && !StationTimeTool.halt; i++)
			{
				int distance = Math.abs(e.getX() - xPositions[i]);
				if ((distance) < low)
				{
					low = Math.abs(e.getX() - xPositions[i]);
					selectedIndex = i;
				}
			}

			// Listeners receive this panel and read selectedIndex from it.
			listener.broadcast(this, null);
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}

	public void paintComponent(Graphics g)
	{
		try
		{
			// Cleared first so a paint that throws or returns early disables hover selection.
			painted = false;

			Dimension screenSize = this.getSize();

			Graphics2D g2 = (Graphics2D) g;
			g2.setColor(color);
			g2.fillRect(0, 0, screenSize.width, screenSize.height);

			if (data == null) return;

			final int labelWidth = 90;
			// With width 590 and 10 counts each slot is 50 pixels; an empty counts array throws
			// here and the catch logs it.
			int intervalLength = (screenSize.width - labelWidth) / data.counts.length;
			intervalLength = Math.max(intervalLength, 5);

			int histogramWidth = intervalLength - 3;
			// Forces an odd width so the bar is symmetric around its center: 47 stays 47, 48
			// becomes 49.
			if (histogramWidth % 2 == 0) histogramWidth++;
			int histogramDeviation = histogramWidth / 2;
			int histogramGap = intervalLength - histogramWidth;

			int highY = screenSize.height - 40;
			int lowY = highY - 7;

			int highValue = 10;
			// highValue becomes the smallest power of ten, at least 10, not below the largest
			// count; a maximum of 250 gives 1000.
			int count = data.getMaxCount();
			while (count > highValue && !StationTimeTool.halt) highValue *= 10;

			// span is negative so larger counts sit higher: height 240 gives lowY 193 and span
			// -186, and with highValue 100, c is -93, so a count of 10 lands at y 100 and
			// highValue itself at y 7.
			int span = 7 - lowY;

			double c = (span) / Math.log10(highValue);
			int offset = lowY;

			int anchor = highY;

			int markerHeight = g2.getFontMetrics().getHeight();

			int interval = 1;
			while (interval <= highValue)
			{
				int y = (int) (offset + c * Math.log10(interval));

				g2.setColor(Color.LIGHT_GRAY);
				g2.drawLine(labelWidth, y, screenSize.width, y);

				String label = Integer.toString(interval);

				int length = g2.getFontMetrics().stringWidth(label);

				g2.setColor(Color.black);
				g2.drawString(label, labelWidth - length - 3, y + 4);

				interval *= 10;
				if (StationTimeTool.halt) break;
			}

			g2.setColor(Color.LIGHT_GRAY);
			g2.drawLine(labelWidth, 0, labelWidth, anchor);
			g2.drawLine(labelWidth, anchor, screenSize.width, anchor);

			int lastXUsed = -9999;

			int xPosition = labelWidth + 1 + intervalLength / 2;

			if (xPositions.length != data.counts.length) xPositions = new int[data.counts.length];

			for (int index = 0; index < data.counts.length && !StationTimeTool.halt; index++)
			{
				xPositions[index] = xPosition;

				int y = anchor;
				// Counts below 1 have no usable logarithm, so no bar is drawn but the center is
				// still recorded.
				if (data.counts[index] >= 1)
				{
					y = (int) (offset + c * Math.log10(data.counts[index]));

					g2.setColor(Color.BLUE);
					for (int j = -histogramDeviation; j <= histogramDeviation; j++) g2.drawLine(xPosition + j, anchor, xPosition + j, y);

				}

				String label = Integer.toString(index + 1);

				int labelLength = g2.getFontMetrics().stringWidth(label);

				int labelPosition = xPosition - labelLength / 2;

				// A label that would start within 12 pixels of the previous one is skipped.
				if (labelPosition > lastXUsed)
				{
					g2.setColor(Color.black);
					g2.drawString(label, labelPosition, anchor + 2 + markerHeight);
					lastXUsed = labelPosition + labelLength + 12;
				}

				xPosition += intervalLength;
			}

			g2.setColor(Color.black);
			g2.drawString(label, screenSize.width / 2, screenSize.height - 3);

			painted = true;
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
}
