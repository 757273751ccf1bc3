package com.BrasaLin;

/**
 * Where a cursor stands: in the primary or the secondary ensemble, at which trace (-1: none).
 */
public class CursorState {
	public Boolean primary = Boolean.TRUE;
	public int index = -1;
}
