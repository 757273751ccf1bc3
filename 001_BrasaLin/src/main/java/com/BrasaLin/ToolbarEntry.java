/*
 * Mutable record describing one toolbar item and its grid placement; only the owning Toolbar is
 * fixed at construction.
 */
package com.BrasaLin;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ToolbarEntry {
    public Layer layer;
     public ImageIcon icon;
    public  String label;
     public JComponent component;
     public int gridX,gridY;
     final Toolbar owner;

    public ToolbarEntry(Toolbar target) {
         owner = target;
    }
}
