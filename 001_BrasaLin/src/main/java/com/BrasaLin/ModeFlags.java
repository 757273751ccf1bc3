package com.BrasaLin;

/**
 * The unit mode of the pick settings: 0 reads the first unit for the first choice.
 */
public class ModeFlags {
	public static int mode = 0;
}
