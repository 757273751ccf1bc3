package com.BrasaLin;

/** What a polygon is being used for in the session; nothing until a tool takes it. */
public enum SessionState {
	Nothing
}
