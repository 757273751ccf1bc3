package com.BrasaLin;

import java.io.RandomAccessFile;

/** One gather of a trace cache's index: its two keys, its trace count and its first record in the data file. */
public class IndexEntry {
	/** Reads the entry (four ints) at the file's position. */
	public IndexEntry(RandomAccessFile file) throws Exception {
		firstKey = file.readInt();
		secondKey = file.readInt();
		traceCount = file.readInt();
		firstRecord = file.readInt();
	}

	public int firstKey;
	public int secondKey;
	public int traceCount;
	public int firstRecord;
}
