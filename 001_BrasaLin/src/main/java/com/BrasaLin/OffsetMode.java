package com.BrasaLin;

/**
 * What is done with a profile's mean: nothing, removed, or tied to the mean of another column.
 */
public enum OffsetMode {
    None,
    ZeroMean,
    TieToAnother
}
