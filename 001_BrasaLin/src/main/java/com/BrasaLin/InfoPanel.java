package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * An overlay of a viewer: while active, it writes the world extent the viewer shows in its lower left corner.
 */
public class InfoPanel implements ViewerPanel.Layer {
    public boolean active;

    @Override
    public void draw(Graphics2D graphics, ViewerPanel.Canvas canvas) {
        if (!active || !canvas.rangeX.rangeValid()) {
            return;
        }
        try {
            graphics.setColor(Color.DARK_GRAY);
            graphics.drawString(String.format("X %.0f to %.0f, Y %.0f to %.0f", canvas.rangeX.rangeMin(), canvas.rangeX.rangeMax(),
                    canvas.rangeY.rangeMin(), canvas.rangeY.rangeMax()), 4, canvas.getHeight() - 4);
        } catch (Exception e) {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }
}
