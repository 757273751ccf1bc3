/*
 * Receives a layer, its change flags and whether a refresh is needed.
 */
package com.BrasaLin;

public interface ItemChangeListener {
    void onItemChanged(Layer itemLayer, int changeFlags, boolean needsRefresh);
}
