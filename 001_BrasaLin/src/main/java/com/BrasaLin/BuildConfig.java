package com.BrasaLin;

/**
 * The flow state of the value adjusters: non-zero stops them.
 */
public class BuildConfig {
	public static int flowState = 0;
}
