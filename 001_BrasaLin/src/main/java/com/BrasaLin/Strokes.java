package com.BrasaLin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * The strokes the map layers draw with, and the coloured outline of a viewer panel.
 */
public class Strokes {
    public static final Stroke DEFAULT = new BasicStroke(1f);
    public static final Stroke OUTLINE = new BasicStroke(2f);

    public static Border forColor(Color color) {
        return BorderFactory.createLineBorder(color, 2);
    }
}
