package com.BrasaLin;

/**
 * The display range of an ensemble view: the min/max fields with their enable box (RangeFieldWidget); controlState
 * is shared by the sequence views.
 */
public class DisplayRangeWidget extends RangeFieldWidget {
	public DisplayRangeWidget(String title, String enableTitle) {
		super(title, enableTitle);
	}

	public static int controlState = 0;
}
