/*
 * Exports one trace-header column to a text file, as one block per row of a queried shot table.
 * run first checks that the index column and the requested column exist and that the configured
 * trace range is non-empty. It then opens the file through writeHeader and, for each shot, refills
 * one shared Ensemble with that shot's traces, maps trace index to position, and writes one line
 * for each index in the range. columnName and outputPath must be set before run; text templates
 * and column names come from strings2, which the static initializer fills once.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Date;

public class TraceReportExporter extends AbstractWorkerTask {
	/**
	 * Used both as the trace-table column to export and as the value substituted into the header
	 * banner line.
	 */
	public String columnName = "";
	public String outputPath = "";
	
	/**
	 * Lookup table of unmasked, interned strings; instance fields and run read entries from it by
	 * fixed index.
	 */
	private static final String[] strings2;
	
	static {
		// Entries are stored masked; each character is XORed with a key that repeats every five characters
		String[] masked = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", ""
		};
		strings2 = new String[masked.length];
		// Each entry is unmasked character by character, using the character's position within
		// that entry and not within the whole table.
		for (int i = 0; i < masked.length; i++) {
			char[] chars = masked[i].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				chars[k] = unmask(chars[k], k);
			}
			strings2[i] = new String(chars).intern();
		}
	}
	
	/**
	 * The key is picked by position modulo 5, so positions 0, 5 and 10 share one key; XOR with the
	 * same key twice gives back the input.
	 */
	private static char unmask(char c, int position) {
		switch (position % 5) {
			case 0:
				return (char) (c ^ 104);
			case 1:
				return (char) (c ^ 40);
			case 2:
				return (char) (c ^ 16);
			case 3:
				return (char) (c ^ 30);
			default:
				return (char) (c ^ 34);
		}
	}
	
	/**
	 * pairLineFormat is formatted with two Integer arguments, valueLineFormat with one String, and
	 * emptyLineFormat with none.
	 */
	protected String pairLineFormat = strings2[0];
	protected String valueLineFormat = strings2[2];
	protected String defaultLineFormat = strings2[2];
	protected String emptyLineFormat = "";

	/**
	 * Sets inherited task state; name is taken from the string table.
	 */
	public TraceReportExporter() {
		super();
		
		started = true;
		name = strings2[1];
		finished = false;
		priority = 512;
	}
	
	/**
	 * Creates or overwrites outputPath and writes the fixed header, including the current
	 * Date.toString() and the banner with columnName substituted. Returns the open writer for the
	 * caller to keep writing and close; on any exception it records the error and the message and
	 * returns null without setting failed.
	 */
	protected BufferedWriter writeHeader() {
		try {
			Date now = new Date();
			String todayStr = now.toString();
			String firstLine = strings2[16];
			
			String bannerLine = String.format(firstLine, columnName);
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputPath));
			
			// Write header for the export file
			writer.write(strings2[25]);
			writer.newLine();
			writer.write(strings2[24]);
			writer.newLine();
			writer.write(strings2[17]+todayStr);
			writer.newLine();
			writer.write("");
			writer.newLine();
			writer.write(strings2[19]);
			writer.newLine();
			writer.write(strings2[20]);
			writer.newLine();
			writer.write("");
			writer.newLine();
			writer.write("");
			writer.newLine();
			writer.write(strings2[18]);
			writer.newLine();
			writer.write(strings2[21]);
			writer.newLine();
			writer.write(strings2[23]);
			writer.newLine();
			writer.write("");
			writer.newLine();
			writer.write(strings2[22]);
			writer.newLine();
			writer.write(bannerLine);
			writer.newLine();
			writer.write("");
			writer.newLine();
			writer.write(strings2[25]);
			writer.newLine();

			return writer;
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			return null;
		}
	}
	
	@Override
	protected void onReadComplete() {
	}
	
	@Override
	public boolean run(IProgressMonitor progressMonitor) {
		BufferedWriter writer = null;
		// Write out file
		try {
			String traceIndexColumn = strings2[15];
			String shotNumberColumn = strings2[9];
			String firstPairColumn = strings2[3];
			String secondPairColumn = strings2[4];
			String skippedColumn = strings2[6];
			String shotFilter = strings2[11];
			
			String ensembleFileNameColumn = strings2[5];
			String fileNameColumn = strings2[10];
			
			String shotQuery = strings2[8];
			int maxRows = 2000000;
			
			AppContext context = AppContext.getInstance();
			
			// Both columns are checked before any file is opened, so a failed check leaves
			// outputPath untouched.
			if (!context.getProject().traceTable().column_exists(traceIndexColumn)) {
				failed = true;
				failureReason = strings2[12];
				return false;
			}
			
			if (!context.getProject().traceTable().column_exists(columnName)) {
				failed = true;
				failureReason = strings2[12];
				return false;
			}
			
			int columnToRetrieve = context.getProject().traceTable().column_indexOfColumn(columnName);
			DataType columnType = context.getProject().traceTable().column_type(columnToRetrieve);
			
			boolean floatingPointFlag = false;
			// Only Int and Short columns are written as integers; every other type is written
			// through Double.toString.
			if(columnType == DataType.Int || columnType == DataType.Short) {
				floatingPointFlag = false;
			}
			else {
				floatingPointFlag = true;
			}
			
			// A missing parameter defaults to -99999; if both are missing they are equal and the
			// check below fails. The range is inclusive, so first 10 and last 12 gives three lines
			// per shot.
			int firstReportTraceIndex = context.getParameters().int_get(strings2[7], -99999); // firstTraceKey
			int lastReportTraceIndex = context.getParameters().int_get(strings2[13], -99999); // lastTraceKey
			if(firstReportTraceIndex >= lastReportTraceIndex) {
				failed = true;
				failureReason = strings2[14];
				return false;
			}
			
			// At most 2,000,000 shot rows are read.
			Table_Abstract shotTable = context.getDataSource().query(shotQuery, shotFilter, maxRows);
			
			int secondPairColumnIndex = shotTable.column_indexOfColumn(secondPairColumn);
			int firstPairColumnIndex = shotTable.column_indexOfColumn(firstPairColumn);
			int skippedColumnIndex = shotTable.column_indexOfColumn(skippedColumn);
			int shotNumberColumnIndex = shotTable.column_indexOfColumn(shotNumberColumn);
			
			Ensemble selectedEnsemble = new Ensemble();
			// writeHeader leaves failed unset on error, so it is set here.
			writer = writeHeader();
			if (writer == null) {
				failed = true;
				return false;
			}
			
			for(int i =0; i<shotTable.row_count();i++) {
				int secondPairValue = shotTable.getInt(i, secondPairColumnIndex);
				int firstPairValue = shotTable.getInt(i, firstPairColumnIndex);
				shotTable.getInt(i, skippedColumnIndex);
				int shotNumber = shotTable.getInt(i, shotNumberColumnIndex);
				
				// Clear traces from selectedEnsemble
				selectedEnsemble.clearTraces(false);
				
				// Populate selectedEnsemble with the traces of the current shot
				context.getProject().populateEnsemble(selectedEnsemble, shotNumberColumn, shotNumber, shotNumber);
				
				// The map is rebuilt for each shot so that positions from the previous shot cannot
				// leak into this one.
				HashMap_Integer selectedEnsembleMap = new HashMap_Integer();
				
				int ensembleIndexLookup = selectedEnsemble.dictionary().getEntryIndex(ensembleFileNameColumn, traceIndexColumn);
				int columnIndexInEnsemble = selectedEnsemble.dictionary().getEntryIndex(ensembleFileNameColumn, columnName);
				// Any negative value marks the flag column as absent, which the check inside the
				// trace loop relies on.
				int originalFilenameColumnIndexInEnsemble = -9999;
				
				// The skip flag entry is optional; without it no trace is skipped
				if (selectedEnsemble.dictionary().containsEntry(ensembleFileNameColumn, fileNameColumn)) {
					originalFilenameColumnIndexInEnsemble	= selectedEnsemble.dictionary().getEntryIndex(ensembleFileNameColumn, fileNameColumn);
				}
				
				// Preface each shot's block with its pair line
				writer.write(String.format(pairLineFormat, Integer.valueOf(firstPairValue), Integer.valueOf(secondPairValue)));
				writer.newLine();
				
				// Maps each trace's index header value to its position in the ensemble.
				for(int j = 0; j < selectedEnsemble.traceCount(); j++)
				{
					int ensembleTraceIndex = selectedEnsemble.trace(j).header().getInt(ensembleIndexLookup);
					selectedEnsembleMap.put(ensembleTraceIndex,j);
				}
				
				// Every index in the range writes exactly one line, so each shot block has the
				// same length: its pair line plus last minus first plus one lines.
				for(int traceIndex = firstReportTraceIndex; traceIndex <= lastReportTraceIndex; traceIndex++)
				{
					boolean tracePresentFlag = selectedEnsembleMap.containsKey(traceIndex);
					boolean lineWritten = false;
					
					if(tracePresentFlag)
					{
						boolean dummyTraceFlag = false;
						double headerValue = 0;
						int mapValue = selectedEnsembleMap.get(traceIndex);
						EnsembleTrace selectedTrace = selectedEnsemble.trace(mapValue);
						if(originalFilenameColumnIndexInEnsemble < 0)
						{
							dummyTraceFlag = false;
						}
						else
						{
							// A true flag sends the trace to the empty-line branch.
							dummyTraceFlag = selectedTrace.header().getBool(originalFilenameColumnIndexInEnsemble);
						}
						
						if(!dummyTraceFlag)
						{
							headerValue = selectedEnsemble.trace(mapValue).header().getDouble(columnIndexInEnsemble);
							
							// Values of -9998 or below are not written; for example -9999 gives an
							// empty line, while 12.5 gives a value line.
							if(headerValue > -9998)
							{
								// For an integer column the value is truncated by the cast, so
								// 12.0 is written as 12.
								writer.write(String.format(valueLineFormat, floatingPointFlag ? Double.toString(headerValue) : Integer.toString((int) headerValue)));
								writer.newLine();
								lineWritten = true;
							}
						}
					}
					
					// Skipped, missing or invalid traces still get a line of their own
					if (!lineWritten)
					{
						writer.write(String.format(emptyLineFormat));
						writer.newLine();
					}
				}
				// Reported after each shot; with 4 shots the values are 0, 25, 50 and 75.
				progressMonitor.setPercentDone(100.0*i/shotTable.row_count());
			}
				
			// Closing here flushes the buffered output; the error path below closes the writer
			// separately.
			writer.close();
		}
		catch (Exception e) {
			// Any I/O or data error stops the whole export, keeping the partly written file and
			// reporting the exception message.
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			try {
				if (writer != null) writer.close();
			} catch (Exception ex) {
				ExceptionMonitor.add(ex);
			}
			return false;
		}
		return true;
	}
}
