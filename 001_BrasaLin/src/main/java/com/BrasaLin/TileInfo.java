package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The tag of a tile of a viewer stack: its number on a square of its colour in the upper left corner.
 */
public class TileInfo implements ViewerPanel.Layer {
    /** The drawing priority of tile tags: over the other layers. */
    public static int layerPriority = 9999;

    public int index;
    public Color color = Color.BLACK;

    @Override
    public void draw(Graphics2D graphics, ViewerPanel.Canvas canvas) {
        graphics.setColor(color);
        graphics.fillRect(4, 4, 16, 16);
        graphics.setColor(Color.WHITE);
        graphics.drawString(Integer.toString(index + 1), 8, 17);
    }
}
