package com.BrasaLin;

/**
 * The header table of an ensemble that a view shows.
 */
public enum HeaderType {
	TraceHeader
}
