package com.BrasaLin.Echos;

/** Stand-in for the host's description of a survey file (XtParadigmFileDescr of its JNI library). */
public class XtParadigmFileDescr {
	protected int recordType;
	protected String filePath;

	public XtParadigmFileDescr(int recordType, String filePath) {
		this.recordType = recordType;
		this.filePath = filePath;
	}

	public int getRecordType() {
		return recordType;
	}

	public String getFilePath() {
		return filePath;
	}
}
