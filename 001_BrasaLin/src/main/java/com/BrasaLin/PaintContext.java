package com.BrasaLin;

import java.awt.Graphics2D;

/**
 * What a map layer draws with in one paint pass: the pass, the layer index, the transform, the graphics
 * and the view.
 */
public class PaintContext {
    public int pass;
    public int layerIndex;
    public ViewTransform transform;
    public Graphics2D graphics;
    public MapView mapView;
}
