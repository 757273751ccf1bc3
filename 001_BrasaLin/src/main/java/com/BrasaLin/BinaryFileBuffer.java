package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * encapsulates a file and a buffer over the file.
 */
public class BinaryFileBuffer
{
	final BinaryTable owner;
	
	/**
	 * constructor
	 * @param binaryTable the owner of this BinaryFileBuffer
	 */
	protected BinaryFileBuffer(BinaryTable binaryTable)
	{
		owner = binaryTable;
	}
	
	public ByteBuffer buffer;	//!< Buffer over the file. 
	public RandomAccessFile file;	//!< The file.
	public String fileName;		//!< The filename.
	public int position;		//!< The position of buffer
	public int bufferLimit;		//!< The size of the buffer
}
