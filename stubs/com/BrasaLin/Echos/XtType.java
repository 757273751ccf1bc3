package com.BrasaLin.Echos;

/** Stand-in for the host processing system's header value type (XtType of its JNI library). */
public enum XtType {
	XtTypeUnknown
}
