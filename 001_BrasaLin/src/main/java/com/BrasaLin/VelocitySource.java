package com.BrasaLin;

/**
 * Which velocity column gives the first layer its velocity: its own, or the fast or slow anisotropic one.
 */
public enum VelocitySource {
    Normal,
    AnisotropicFast,
    AnisotropicSlow
}
