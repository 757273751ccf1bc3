package com.BrasaLin;

/**
 * Flags of the display holders: whether the depth tables are active, and how many ensemble containers were made.
 */
public class ConfigFlags {
	public static boolean active = false;
	public static int instanceCount = 0;
}
