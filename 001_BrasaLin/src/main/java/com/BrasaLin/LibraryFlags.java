package com.BrasaLin;

/**
 * Switch of the gauges: non-zero draws the sector alone, without its opposite.
 */
public class LibraryFlags {
	public static int mode = 0;
}
