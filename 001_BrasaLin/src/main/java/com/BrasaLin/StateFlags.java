package com.BrasaLin;

/**
 * Switch of the label buffers: when set, intervals are counted but not kept.
 */
public class StateFlags {
	public static boolean skipFlag = false;
}
