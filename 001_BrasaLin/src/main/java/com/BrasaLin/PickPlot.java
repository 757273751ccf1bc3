/*
 * Draws a scatter of points and red line segments scaled together into one frame, for display or
 * for export through toImage(). setData() replaces all arrays and repaints, and each paint
 * recomputes the data range, so nothing is cached between calls.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/** A plot of points (x, y), y growing downwards as times do, with optional lines of (x, y) pairs, and its axes. */
public class PickPlot extends JPanel {
	public PickPlot() {
		setBackground(Color.white);
		setPreferredSize(new java.awt.Dimension(640, 420));
	}

	/** Sets the points, the lines (each from x[2i], y[2i] to x[2i+1], y[2i+1]) and the axis names. */
	public void setData(float[] x, float[] y, float[] lineX, float[] lineY, String xName, String yName) {
		this.x = x;
		this.y = y;
		this.lineX = lineX;
		this.lineY = lineY;
		this.xName = xName;
		this.yName = yName;
		repaint();
	}

	/** The plot as an image of its current size. */
	public BufferedImage toImage() {
		// Math.max keeps the image at least 1×1, so a panel that was never laid out still yields
		// an image.
		BufferedImage image = new BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		paint(g);
		g.dispose();
		return image;
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Graphics2D g = (Graphics2D) graphics;
		int left = 60, top = 20, width = getWidth() - left - 20, height = getHeight() - top - 40;
		// Only pairs whose y is not NaN widen the range, so NaN marks a point to skip, both here
		// and when points are drawn.
		float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (float[][] pair : new float[][][] { { x, y }, { lineX, lineY } }) {
			for (int i = 0; pair[0] != null && i < pair[0].length; i++) {
				if (!Float.isNaN(pair[1][i])) {
					minX = Math.min(minX, pair[0][i]);
					maxX = Math.max(maxX, pair[0][i]);
					minY = Math.min(minY, pair[1][i]);
					maxY = Math.max(maxY, pair[1][i]);
				}
			}
		}
		g.setColor(Color.gray);
		g.drawRect(left, top, width, height);
		g.drawString(xName, left + width / 2, top + height + 30);
		g.drawString(yName, 5, top + 12);
		// With no usable pair the range stays inverted (min > max), and only the empty frame and
		// the axis names are drawn.
		if (minX > maxX || width < 1 || height < 1) {
			return;
		}
		g.drawString(String.format("%.0f", minX), left, top + height + 15);
		g.drawString(String.format("%.0f", maxX), left + width - 40, top + height + 15);
		g.drawString(String.format("%.0f", minY), 5, top + 28);
		g.drawString(String.format("%.0f", maxY), 5, top + height);
		float sx = width / Math.max(1e-6f, maxX - minX);
		// The 1e-6 floor avoids dividing by zero when all values are equal. For example, a
		// 560-pixel area with x from 0 to 1400 gives sx = 0.4, so x = 700 lands at 60 + 280 = 340;
		// y is measured down from top, so larger times sit lower.
		float sy = height / Math.max(1e-6f, maxY - minY);
		g.setColor(Color.red);
		for (int i = 0; lineX != null && i + 1 < lineX.length; i += 2) {
			g.drawLine(left + (int) ((lineX[i] - minX) * sx), top + (int) ((lineY[i] - minY) * sy),
					left + (int) ((lineX[i + 1] - minX) * sx), top + (int) ((lineY[i + 1] - minY) * sy));
		}
		g.setColor(Color.blue);
		for (int i = 0; x != null && i < x.length; i++) {
			if (!Float.isNaN(y[i])) {
				g.fillOval(left + (int) ((x[i] - minX) * sx) - 2, top + (int) ((y[i] - minY) * sy) - 2, 5, 5);
			}
		}
	}

	protected float[] x, y, lineX, lineY;
	protected String xName = "", yName = "";
}
