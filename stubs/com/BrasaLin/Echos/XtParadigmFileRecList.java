package com.BrasaLin.Echos;

import java.util.ArrayList;

/** Stand-in for the file records of a host survey (XtParadigmFileRecList of its JNI library). */
public class XtParadigmFileRecList {
	protected ArrayList<XtParadigmFileRec> records = new ArrayList<XtParadigmFileRec>();

	public int getCount() {
		return records.size();
	}

	public XtParadigmFileRec get(int index) {
		return records.get(index);
	}
}
