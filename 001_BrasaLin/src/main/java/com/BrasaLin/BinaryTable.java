/*
 * Reads a binary table file in place, read-only. The constructor reads the header in this order:
 * an int it skips, the table name, the column count, each column's name and type ordinal, then the
 * row count. Each column is stored as one block after the header. number_get reads numbers on
 * demand through a single 64 KiB window, and the text blocks are loaded into memory once. Every
 * write hook throws once loading has finished.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * A table file written by Table_Abstract.saveBinary, read in place: its number columns are read from the file
 * through a buffer over a part of it (BinaryFileBuffer), its text columns once when it is opened. It is read-only.
 */
public class BinaryTable extends Table_Abstract {
	public BinaryTable(String path) throws Exception {
		source.fileName = path;
		source.file = new RandomAccessFile(path, "r");
		source.bufferLimit = BUFFER_SIZE;
		source.buffer = ByteBuffer.allocate(BUFFER_SIZE);
		// Starting the window one buffer before zero makes the range test in number_get fail on
		// the first read, so the first read always loads from the file.
		source.position = -BUFFER_SIZE;
		RandomAccessFile file = source.file;
		file.readInt();
		setName(file.readUTF());
		int columns = file.readInt();
		for (int col = 0; col < columns; col++) {
			String columnName = file.readUTF();
			column_append(columnName, DataType.values()[file.readInt()]);
		}
		rows = file.readInt();
		long start = file.getFilePointer();
		// Block starts are found in order. A number block has a fixed size of width times rows,
		// but UTF strings vary in length, so a text block must be read through to find where the
		// next block starts.
		for (int col = 0; col < columns; col++) {
			starts.add(start);
			String[] values = null;
			if (columnTypes.get(col) == DataType.Text) {
				file.seek(start);
				values = new String[rows];
				for (int row = 0; row < rows; row++) {
					values[row] = file.readUTF();
				}
				start = file.getFilePointer();
			} else {
				// For example, a 1000-row Double column takes 8000 bytes, so the next column
				// starts 8000 bytes further on.
				start += (long) width(columnTypes.get(col)) * rows;
			}
			texts.add(values);
		}
		loaded = true;
	}

	/**
	 * Short takes 2 bytes, Double 8, and every other number type 4.
	 */
	protected static int width(DataType type) {
		return type == DataType.Short ? 2 : (type == DataType.Double ? 8 : 4);
	}

	@Override
	protected double number_get(int row, int col) {
		try {
			DataType type = columnTypes.get(col);
			// The row's byte offset is its column's block start plus the row times the type width,
			// so row 10 of an Int column lies 40 bytes into the block.
			long offset = starts.get(col) + (long) row * width(type);
			// The window is reloaded from the value's own offset whenever any byte of the value
			// lies outside it. Sequential reads therefore reload only once every 64 KiB.
			if (offset < source.position || offset + width(type) > source.position + source.bufferLimit) {
				source.file.seek(offset);
				source.file.read(source.buffer.array(), 0, source.bufferLimit);
				source.position = (int) offset;
			}
			int at = (int) (offset - source.position);
			switch (type) {
				case Short:
					return source.buffer.getShort(at);
				case Float:
					return source.buffer.getFloat(at);
				case Double:
					return source.buffer.getDouble(at);
				default:
					return source.buffer.getInt(at);
			}
		} catch (Exception e) {
			// Checked I/O errors are wrapped because the overridden method cannot declare them.
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected String text_get(int row, int col) {
		return texts.get(col)[row];
	}

	@Override
	protected void storage_addColumn(DataType type) {
		readOnly();
	}

	@Override
	protected void storage_appendRow(int row) {
		readOnly();
	}

	@Override
	protected void storage_deleteRow(int row) {
		readOnly();
	}

	@Override
	protected void storage_clear(boolean releaseMemory) {
		readOnly();
	}

	@Override
	protected void number_put(int row, int col, double value) {
		readOnly();
	}

	@Override
	protected void text_put(int row, int col, String value) {
		readOnly();
	}

	/**
	 * loaded stays false while the constructor appends columns, so nothing here throws if
	 * column_append reaches these hooks during loading.
	 */
	protected void readOnly() {
		if (loaded) {
			throw new UnsupportedOperationException("The table file " + source.fileName + " is read-only");
		}
	}

	protected final BinaryFileBuffer source = new BinaryFileBuffer(this);
	protected final ArrayList<Long> starts = new ArrayList<Long>();
	protected final ArrayList<String[]> texts = new ArrayList<String[]>();
	protected boolean loaded = false;
	protected static final int BUFFER_SIZE = 65536;
}
