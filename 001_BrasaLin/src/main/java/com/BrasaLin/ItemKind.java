package com.BrasaLin;

/**
 * The kinds of layers of the project's model: a layer with a base, or the half-space at the bottom.
 */
public enum ItemKind {
    Layer,
    HalfSpace
}
