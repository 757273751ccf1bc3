package com.BrasaLin;

/**
 * How a geometry run identifies the shots: by coordinates, by field file ID, or by field file ID and point number.
 */
public enum ShotKind {
	Coords, FFID, FFIDPointNumber
}
