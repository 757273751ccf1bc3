package com.BrasaLin;

/**
 * A part of a view that a toolbar entry shows or hides.
 */
public enum Layer {
	Scale, Legend, Status
}
