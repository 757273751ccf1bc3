package com.BrasaLin;

/**
 * What the velocity widget fills its grid with from the moveout trend: the velocity or the time at the offset.
 */
public enum ComputeMode {
    Velocity, Time
}
