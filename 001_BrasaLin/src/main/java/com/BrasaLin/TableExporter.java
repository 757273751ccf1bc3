/*
 * Writes the shot and receiver tables from AppContext as fixed-size little-endian row records,
 * then the project trace table as a stream of per-trace records, into a freshly recreated output
 * directory. run deletes the three target files and then the directory, reads both tables,
 * recreates the directory and calls writeTable twice and writeTraceTable once, in that order. Each
 * method reads the shared static TraceTableTextWriter.abortRequested flag once on entry, and when
 * it is set it skips deletions and shortens its loops. Column names, file names and messages all
 * come from _string_array, which the static initializer fills.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Exports the shot table, the record table and the trace table into
 * little-endian binary files inside {@link #outputPath}.
 * */
public class TableExporter extends AbstractWorkerTask {

	/**
	 * Output directory; it is recreated before the files are written
	 * */
	public String outputPath;

	public TableExporter() {
		enabled = true;
		name = _string_array[0];
		hidden = false;
		priority = 512;
	}

	@Override
	public boolean run(IProgressMonitor monitor) {
		// When the flag is set, every deletion block below is skipped, so shotFile, recFile and
		// dir all stay equal to traceFile, and the later exists and mkdir calls act on the trace
		// file path.
		boolean aborted = TraceTableTextWriter.abortRequested;
		try {

			final String shotMetadata = outputPath + _string_array[24];
			final String recordMetadata = outputPath + _string_array[23];
			final String traceTable = outputPath + _string_array[26];

			File traceFile = new File(traceTable);
			File shotFile = traceFile;
			if (!aborted) {
				// The files are removed before the directory because File.delete fails on a
				// non-empty directory. Any failed delete ends the run with a message that includes
				// the path.
				if (traceFile.exists() && !traceFile.delete()) {
					throw new Exception(_string_array[32] + traceTable);
				}
				shotFile = new File(shotMetadata);
			}
			File recFile = shotFile;
			if (!aborted) {
				if (shotFile.exists() && !shotFile.delete()) {
					throw new Exception(_string_array[32] + shotMetadata);
				}
				recFile = new File(recordMetadata);
			}
			File dir = recFile;
			if (!aborted) {
				if (recFile.exists() && !recFile.delete()) {
					throw new Exception(_string_array[32] + recordMetadata);
				}
				dir = new File(outputPath);
			}
			if (aborted) {
				if (!dir.exists()) {
					throw new Exception(_string_array[32] + outputPath);
				}
			} else if (dir.exists() && !dir.delete()) {
				throw new Exception(_string_array[32] + outputPath);
			}

			AppContext db = AppContext.getInstance();
			Table_Abstract shotTable = db.shotTable();
			Table_Abstract recTable = db.receiverTable();

			int shotSize = shotTable.row_count();
			int recSize = recTable.row_count();
			System.out.println(_string_array[31] + Integer.toString(shotSize)); 
			System.out.println(_string_array[29] + Integer.toString(recSize)); 

			// mkdir returns false when the path already exists or its parent is missing, and on
			// the normal path that becomes an exception before anything is written.
			boolean succeeded = dir.mkdir();
			if (aborted)
				return succeeded;
			if (!succeeded)
				throw new Exception(_string_array[22] + outputPath);
			
			System.out.println(_string_array[30]);
			// Each writer opens, fills and closes its own file, so the three outputs are
			// independent apart from sharing the directory created above.
			writeTable(shotTable, shotFile);
			System.out.println(_string_array[28]);
			writeTable(recTable, recFile);
			System.out.println(_string_array[25]);
			writeTraceTable(db, traceFile);
			System.out.println(_string_array[27]);
			return true;
		} catch (Exception e) {
			// Any exception, including the deletion and mkdir failures above, is recorded in
			// ExceptionMonitor and reported as a false result instead of being propagated.
			ExceptionMonitor.add(e);
			return false;
		}

	}

	private void writeTable(Table_Abstract ta, File file) throws Exception {
		boolean aborted = TraceTableTextWriter.abortRequested;
		// Opening the stream already creates or truncates the file, so exists is normally true on
		// the next line. createNewFile is only a fallback.
		FileOutputStream outstream = new FileOutputStream(file);
		boolean exists = file.exists();
		if (!aborted && !exists)
			exists = file.createNewFile();
		if (!exists)
			throw new Exception(_string_array[11] + file.getAbsolutePath());
		FileChannel channel = outstream.getChannel();
		final int rowCount = ta.row_count();
		// six ints and six doubles per row
		final int rowBytes = 6 * 4 + 6 * 8;
		// The whole table is buffered in memory at once. For example, 1000 rows times 72 bytes
		// gives a 72000-byte buffer.
		final int blockSize = rowBytes * rowCount;
		ByteBuffer buffer = ByteBuffer.allocate(blockSize);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// The shot id column name is the table's own name plus a suffix constant, which lets the
		// same method serve both the shot and the receiver table.
		final int shotIdInd = ta.column_indexOfColumn(ta.name() + _string_array[9]); 
		final int inplaneInd = ta.column_indexOfColumn(_string_array[3]); 
		final int recLineInd = ta.column_indexOfColumn(_string_array[5]); 
		final int recIndInd = ta.column_indexOfColumn(_string_array[2]); 
		final int seqNumberInd = ta.column_indexOfColumn(_string_array[12]); 
		final int recXInd = ta.column_indexOfColumn(_string_array[7]); 
		final int recYInd = ta.column_indexOfColumn(_string_array[10]); 
		final int recEleInd = ta.column_indexOfColumn(_string_array[6]); 
		// A value of -999 marks an absent optional column. The loop writes 0.0 in its place, so on
		// the normal path every row stays exactly 72 bytes.
		int bot1ind = -999;
		int bot2ind = -999;
		int bot3ind = -999;
		int firstRow = 0;
		final boolean bot1Present = ta.column_exists(_string_array[8]); 
		if (aborted)
			bot2ind = bot1Present ? 1 : 0;
		else if (bot1Present) {
			bot1ind = ta.column_indexOfColumn(_string_array[8]); 
		}

		final boolean bot2Present = ta.column_exists(_string_array[4]); 
		if (aborted)
			bot3ind = bot2Present ? 1 : 0;
		else if (bot2Present) {
			bot2ind = ta.column_indexOfColumn(_string_array[4]); 
		}

		final boolean bot3Present = ta.column_exists(_string_array[1]); 
		if (aborted)
			firstRow = bot3Present ? 1 : 0;
		else if (bot3Present) {
			bot3ind = ta.column_indexOfColumn(_string_array[1]); 
		}

		for (int i = firstRow; i < rowCount; i++) {
			// Each row starts with the fixed int 90909, followed by five int columns and then
			// three coordinate doubles.
			buffer.putInt(90909);
			buffer.putInt(ta.getInt(i, shotIdInd));
			buffer.putInt(ta.getInt(i, recLineInd));
			buffer.putInt(ta.getInt(i, recIndInd));
			buffer.putInt(ta.getInt(i, seqNumberInd));
			buffer.putInt(ta.getInt(i, inplaneInd));
			buffer.putDouble(ta.getDouble(i, recXInd));
			buffer.putDouble(ta.getDouble(i, recYInd));
			buffer.putDouble(ta.getDouble(i, recEleInd));
			try {
				if (!aborted) {
					if (bot1ind >= 0)
						buffer.putDouble(ta.getDouble(i, bot1ind));
					else
						buffer.putDouble(0.0);
				}
				if (bot2ind >= 0)
					buffer.putDouble(ta.getDouble(i, bot2ind));
				if (bot2ind < 0 || aborted)
					buffer.putDouble(0.0);
				if (bot3ind >= 0)
					buffer.putDouble(ta.getDouble(i, bot3ind));
				if (bot3ind < 0 || aborted)
					buffer.putDouble(0.0);
			} catch (Exception ex) {
				throw ex;
			}
			if (aborted)
				break;
		}
		// Flip sets the limit to the bytes actually filled, so a single write sends only the
		// completed rows.
		buffer.flip();
		channel.write(buffer);
		channel.close();
		outstream.flush();
		outstream.close();

	}

	private void writeTraceTable(final AppContext db, File file) throws Exception {
		boolean aborted = TraceTableTextWriter.abortRequested;
		ITraceTable traceTable = db.getProject().traceTable();
		// On the normal path, four columns must exist, and each missing one raises its own message
		// before any file is opened.
		boolean sourceExists = traceTable.column_exists(_string_array[13]);
		final int sourceIndex;
		if (aborted) {
			sourceIndex = sourceExists ? 1 : 0;
		} else {
			if (!sourceExists)
				throw new Exception(_string_array[18]);
			boolean recExists = traceTable.column_exists(_string_array[20]);
			if (!recExists)
				throw new Exception(_string_array[17]);
			boolean pressExists = traceTable.column_exists(_string_array[19]);
			if (!pressExists)
				throw new Exception(_string_array[15]);
			boolean sampleExists = traceTable.column_exists(_string_array[3]);
			if (!sampleExists)
				throw new Exception(_string_array[16]);
			sourceIndex = traceTable.column_indexOfColumn(_string_array[13]);
		}
		final int recordIndex = traceTable.column_indexOfColumn(_string_array[20]);
		final int pressureIndex = traceTable.column_indexOfColumn(_string_array[19]);
		final int sampleIndex = traceTable.column_indexOfColumn(_string_array[3]);
		// The row count is a long and the loop index is a long too, so trace tables beyond the int
		// range are still walked.
		final long tableSize = traceTable.rowCount();
		FileOutputStream outstream = new FileOutputStream(file);
		boolean exists = file.exists();
		if (!aborted && !exists)
			exists = file.createNewFile();
		if (!exists)
			throw new Exception(_string_array[11] + file
					.getAbsolutePath());
		FileChannel channel = outstream.getChannel();
		final int bytesCount = 3;
		// Each trace record is 12 bytes: an int source, an int record and a float pressure.
		final int blockSize = 4 * bytesCount;
		ByteBuffer buffer = ByteBuffer.allocate(blockSize);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// Flipping the still-empty buffer sets its limit to zero, so this write sends no bytes and
		// the file begins directly with records.
		buffer.flip();
		channel.write(buffer);
		buffer.clear();
		for (long i = 0; i < tableSize; i++) {
			int source = traceTable.getInt(i, sourceIndex);
			int record = traceTable.getInt(i, recordIndex);
			float pressure = traceTable.getFloat(i, pressureIndex);
		
			buffer.putInt(source);
			buffer.putInt(record);
			buffer.putFloat(pressure);
			// The 12-byte buffer is reused: it is written once per row, and clear resets its
			// position for the next record.
			buffer.flip();
			channel.write(buffer);
			buffer.clear();
			// When the flag is set, only the first record is written before returning.
			if (aborted)
				return;
			// Progress is printed at rows 0, 100000, 200000 and so on.
			if (i % 100000 == 0) {
				System.out.println(_string_array[14] + i);
			}
		}
		channel.close();
		outstream.flush();
		outstream.close();
	}

	/** Decodes an encoded literal by XOR with a key that repeats every five characters */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends on the character's position modulo five. For example, character 7
			// gives 7 % 5 = 2 and uses key 14.
			switch (i % 5) {
			case 0:
				key = 10;
				break;
			case 1:
				key = 82;
				break;
			case 2:
				key = 14;
				break;
			case 3:
				key = 90;
				break;
			default:
				key = 120;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning lets equal decoded constants share one String instance.
		return new String(chars).intern();
	}

	/** Decoded string constants */
	private static final String[] _string_array;

	static {
		final String[] encoded = {
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "" };
		// Each of the 33 entries is decoded once at class load, and the indexes used throughout
		// the class refer to these positions, from 0 to 32.
		_string_array = new String[encoded.length];
		for (int x = 0; x < encoded.length; x++) {
			_string_array[x] = decode(encoded[x]);
		}
	}
}
