package com.BrasaLin;

/**
 * The display range of an ensemble view; controlState is shared by the sequence views.
 */
public class DisplayRangeWidget {
	public static int controlState = 0;
}
