/*
 * Paints a round gauge: a background fill, a filled disc, and a pie-slice wedge centred on
 * startAngle that is sweepAngle degrees wide. With inverted set, it adds a second wedge pointing
 * the opposite way. The public fields are read on every paint, so callers change them and then
 * repaint. Any exception during painting goes to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

import javax.swing.JPanel;

public class ArcGaugePanel extends JPanel {
    /**
     * startAngle is the direction of the wedge's centre line and sweepAngle is its full width,
     * both in degrees.
     */
    public double startAngle;
    public double sweepAngle;
    public Color backgroundColor;
    public Color ovalColor;
    public Color arcColor;
    public boolean inverted;
    final AzimuthWindowPanel owner;
    
    
    protected ArcGaugePanel(final AzimuthWindowPanel owner) {
        this.startAngle = 0.0;
        this.sweepAngle = 45.0;
        this.backgroundColor = Color.LIGHT_GRAY;
        this.ovalColor = Color.RED;
        this.arcColor = Color.GREEN;
        this.inverted = false;
		this.owner = owner;
    }
    
    @Override
    public void paintComponent(final Graphics graphics) {
        try {
            final Dimension size = this.getSize();
            final Graphics2D g = (Graphics2D)graphics;
            g.setColor(this.backgroundColor);
            g.fillRect(0, 0, size.width, size.height);
            final int centerX = size.width / 2, centerY = size.height / 2;
            // The 5-pixel inset keeps the disc off the edges; a 200x100 panel gives centre
            // (100,50) and radius 45.
            final int radius = Math.min(centerX, centerY) - 5;
            g.setColor(this.ovalColor);
            g.fillOval(centerX - radius, centerY - radius, radius * 2, radius * 2);
            g.setColor(this.arcColor);
            // Arc2D measures degrees counter-clockwise from three o'clock, so subtracting half the
            // sweep centres the wedge: startAngle 0 with sweep 45 spans -22.5 to 22.5.
            final Arc2D arc = new Arc2D.Double(centerX - radius, centerY - radius, radius * 2, radius * 2, this.startAngle - this.sweepAngle / 2.0, this.sweepAngle, Arc2D.PIE);
			g.fill(arc);
			
			// A non-zero mode returns here, so the opposite wedge is only drawn when mode is 0 and
			// inverted is true.
			if(LibraryFlags.mode != 0) {
				g.fill(arc);
				return;
			}
			
			if(!inverted) {
				return;
			}
			
            // Adding 180 degrees mirrors the first wedge through the centre.
            final Arc2D arcInverted = new Arc2D.Double(centerX - radius, centerY - radius, radius * 2, radius * 2, 180.0 + this.startAngle - this.sweepAngle / 2.0, this.sweepAngle, Arc2D.PIE);
            g.fill(arcInverted);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
