package com.BrasaLin;

import java.awt.Color;

/**
 * One shot marked on a ShotMarkerLayer: the shot's id and the marker's colour.
 */
public class ShotMarker {
    public int id;
    public Color color = Color.RED;
    final ShotMarkerLayer owner;

    public ShotMarker(ShotMarkerLayer owner) {
        this.owner = owner;
    }
}
