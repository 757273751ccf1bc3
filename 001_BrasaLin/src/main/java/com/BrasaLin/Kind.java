package com.BrasaLin;

/** The kind of value a trace-header field holds. */
public enum Kind {
	None
}
