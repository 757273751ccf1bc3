package com.BrasaLin;

/**
 * Told when a content panel is cancelled or fails.
 */
public interface PanelListener {
    void onCancel(ContentPanel panelSource);
    void onError(ContentPanel panelSource);
}
