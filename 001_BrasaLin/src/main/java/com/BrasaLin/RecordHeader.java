package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;

public class RecordHeader {

	/***************************************************************************
	*	Initializes a RecordHeader.
	*
	*		@param first              The first of two generic integer fields to be
	*		                          stored in the record header.
	*		@param second             The second of two generic integer fields to
	*		                          be stored in the record header.
	*
	*		@method public          	RecordHeader
	***************************************************************************/
	public RecordHeader(int first, int second) {
		this.firstValue = first;
		this.secondValue = second;
	}

	/***************************************************************************
	*	Initializes a RecordHeader by reading from the passed RandomAccessFile.
	*
	*		@param input              The RandomAccessFile from which the record
	*		                          header should be read.
	*
	*		@method public            RecordHeader
	***************************************************************************/
	public RecordHeader(RandomAccessFile input) throws Exception {
		try {
			int testMagic = input.readInt();
			if(testMagic != magic) {
				throw new Exception("");
			}

			int dataToRead = input.readInt();
			if(dataToRead == 1000) {
				this.firstValue = input.readInt();
				this.secondValue = input.readInt();
				this.version = input.readInt();
				this.count = input.readInt();
				this.timestamp = input.readLong();
			} else {
				throw new Exception("");
			}
		} catch(Exception exception) {
			ExceptionMonitor.add(exception);
			throw exception;
		}
	}

	/***************************************************************************
	*	Writes the RecordHeader to the passed RandomAccessFile.
	*
	*		@param output             The RandomAccessFile to which the record
	*		                          header should be written.
	*
	*		@method public            +void       writeTo
	***************************************************************************/
	public void writeTo(RandomAccessFile output) throws Exception {
		try {
			// The layout of the data that follows the magic number.
			int layout = 1000;
			output.writeInt(this.magic);
			output.writeInt(layout);
			if(layout == 1000) {
				output.writeInt(this.firstValue);
				output.writeInt(this.secondValue);
				output.writeInt(this.version);
				output.writeInt(this.count);
				output.writeLong(this.timestamp);
			}
		} catch(Exception exception) {
			ExceptionMonitor.add(exception);
			throw exception;
		}
	}

	// The magic number should be used to ensure that the file being read is
	// the same file type that it was originally saved as.
	protected int magic = 54564565;

	// The version of the RecordHeader.
	public int version = 0;

	// A generic integer field to be stored in the record header.
	public int firstValue;

	// A second generic integer value to be stored in the record header.
	public int secondValue;

	// A count stored in the record header.
	public int count = -9999;

	// A timestamp stored in the record header.
	public long timestamp = -9999;

}
