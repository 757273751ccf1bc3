/*
 * Holds one file record's values, all set once by the constructor and only read back through
 * getters.
 */
package com.BrasaLin.Echos;

/** Stand-in for one file record of a host survey (XtParadigmFileRec of its JNI library): a row of the survey folder's files.txt. */
public class XtParadigmFileRec {
	protected long fileId;
	protected int recordNumber;
	protected int traceCount;
	protected int lineInfoIndex;
	protected String description;
	protected long fileSize;
	protected XtParadigmFileDescr fileDescr;

	public XtParadigmFileRec(long fileId, int recordNumber, int traceCount, int lineInfoIndex, String description, long fileSize, XtParadigmFileDescr fileDescr) {
		this.fileId = fileId;
		this.recordNumber = recordNumber;
		this.traceCount = traceCount;
		this.lineInfoIndex = lineInfoIndex;
		this.description = description;
		this.fileSize = fileSize;
		this.fileDescr = fileDescr;
	}

	public long getFileId() {
		return fileId;
	}

	public int getRecordNumber() {
		return recordNumber;
	}

	public int getTraceCount() {
		return traceCount;
	}

	public int getLineInfoIndex() {
		return lineInfoIndex;
	}

	public String getDescription() {
		return description;
	}

	public long getFileSize() {
		return fileSize;
	}

	public XtParadigmFileDescr getFileDescr() {
		return fileDescr;
	}
}
