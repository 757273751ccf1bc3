package com.BrasaLin;

/**
 * The kinds of values a layer of the project's model has columns for.
 */
public enum DataKind {
    Velocity,
    Elevation
}
