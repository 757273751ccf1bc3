package com.BrasaLin.Echos;

/** Stand-in for one line of a host survey (XtLineInfo of the host's JNI library): a row of the survey folder's lines.txt. */
public class XtLineInfo {
	protected long key;
	protected String name;
	protected int recordNumber;
	protected String type;
	protected String text;

	public XtLineInfo(long key, String name, int recordNumber, String type, String text) {
		this.key = key;
		this.name = name;
		this.recordNumber = recordNumber;
		this.type = type;
		this.text = text;
	}

	public long getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public int getRecordNumber() {
		return recordNumber;
	}

	public String getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
