package com.BrasaLin;

/** Switches read by the views at run time. */
public class RuntimeSwitches {
	public static boolean invert = false;
}
