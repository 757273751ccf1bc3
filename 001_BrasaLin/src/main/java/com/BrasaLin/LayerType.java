package com.BrasaLin;

/**
 * The kinds of layer a viewer canvas selects; the basemap is the grid drawn under the other layers.
 */
public enum LayerType {
    Basemap
}
