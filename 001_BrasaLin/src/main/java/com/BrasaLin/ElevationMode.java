package com.BrasaLin;

/**
 * Where a profile's datum lies: at a fixed elevation, a fixed depth below the surface, on a layer's base, or on
 * the surface.
 */
public enum ElevationMode {
    FixedElevation("Fixed elevation"),
    FixedDepth("Fixed depth"),
    LayerSurface("Layer base"),
    Surface("Surface");

    public final String Description;

    ElevationMode(String description) {
        Description = description;
    }
}
