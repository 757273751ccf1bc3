package com.BrasaLin;

/**
 * How a profile's level is measured: as a fixed elevation or as a depth below a reference level.
 */
public enum FixedMode {
    FixedElevation("Fixed elevation"),
    FixedDepth("Fixed depth");

    public final String Description;

    FixedMode(String description) {
        Description = description;
    }
}
