package com.BrasaLin;

/** What a pick view shows of a gather: its picks against offset, or its traces in sort order. */
public enum PickMode {
	Traces,
	Picks
}
