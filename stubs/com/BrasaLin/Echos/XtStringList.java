package com.BrasaLin.Echos;

import java.util.ArrayList;

/** Stand-in for the host processing system's string vector (XtStringList of its JNI library). */
public class XtStringList {
	protected ArrayList<String> items = new ArrayList<String>();

	public void add(String item) {
		items.add(item);
	}
}
