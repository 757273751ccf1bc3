/*
 * Dumps the project's trace table to a text file in a project subdirectory. The first line holds
 * the column names, each given a suffix for Int, Float or Double columns. Every table row follows
 * on its own line, using the table's string form of each cell. The static abortRequested flag is
 * shared by every instance and stops both loops at the next check.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TraceTableTextWriter extends AbstractWorkerTask {

	/**
	 * Static, so setting it from anywhere cancels any running writer. It is never reset here.
	 */
	public static boolean abortRequested;

	public TraceTableTextWriter() {
		started = true;
		name = s(8);
		finished = false;
		priority = 512;
	}

	@Override
	protected void onReadComplete() {}

	@Override
	public boolean run(IProgressMonitor progressMonitor) {
		BufferedWriter fileWriter = null;
		try {

			// The output name comes from the task parameters, and the subdirectory and extension
			// are added below.
			String fileName = parameters.string_get(s(2), s(4));

			AppContext appContext = AppContext.getInstance();
			
			ITraceTable traceTable = appContext.getProject().traceTable();
			
			// The subdirectory is created if absent before the writer opens, so FileWriter gets an
			// existing parent directory.
			String filePath = Tools_FileSystem.confirmSubDirectoryExists(appContext.projectPath(), s(1)) + "" + fileName + s(7);
			progressMonitor.setMessage_Level1(s(6));
			fileWriter = new BufferedWriter(new FileWriter(filePath));
			
			int c;
			// Header pass, which walks columns in index order, the same order the row loop uses
			// below.
			c=0; while (c<traceTable.column_count() && !abortRequested) {
				if (c>=1) { fileWriter.write(""); }
				String columnName = traceTable.column_name(c);
				if (traceTable.column_type(c)==DataType.Int) columnName += s(3);
				if (traceTable.column_type(c)==DataType.Float) columnName += s(0);
				if (traceTable.column_type(c)==DataType.Double) columnName += s(5);
				fileWriter.write(columnName); c++;
			} fileWriter.newLine();
			
			int r;
			for (r=0; r<traceTable.rowCount() && !abortRequested; r++) {
				for (c=0; c<traceTable.column_count() && !abortRequested; c++) {
					if (c>=1) { fileWriter.write(""); }
					fileWriter.write(traceTable.getString(r, c));
				} fileWriter.newLine(); if (r%1000==0) { progressMonitor.setPercentDone(100.0*r/(traceTable.rowCount()+1L)); }
			}

			
			fileWriter.close();
			
		} catch (Exception e) {
			ExceptionMonitor.add(e); failureReason = e.getMessage(); failed = true;
			// Closes the partly written file on failure, and a second error from close is only
			// recorded.
			try { if (fileWriter != null) fileWriter.close(); } catch (Exception ex) { ExceptionMonitor.add(ex); }
			return false;
		}
		return true;
	}

	private static final String[] strings3 = new String[9];
	static {
		// Fills the nine slots once each, in index order 0 through 8, ending at case 7.
		String[] strings = strings3; int i = 0;
		int n = -1; while (true) { int n2 = n;
		char[] chars = "".toCharArray(); int length = chars.length;
		for (int index = 0; length > index; ++index) {
		 char c = chars[index];
		 switch (index%5) {
		 case 0: c ^= 72; break;
		 case 1: c ^= 86; break;
		 case 2: c ^= 7; break;
		 case 3: c ^= 7; break;
		default: c ^= 28; break; }
		 chars[index] = c; }
		String string = new String(chars).intern();
		switch (n2) {
		case 0: strings[i] = string; strings = strings3; i = 2; n = 1; continue;
		case 1: strings[i] = string; strings = strings3; i = 3; n = 2; continue;
		case 2: strings[i] = string; strings = strings3; i = 4; n = 3; continue;
		case 3: strings[i] = string; strings = strings3; i = 5; n = 4; continue;
		case 4: strings[i] = string; strings = strings3; i = 6; n = 5; continue;
		case 5: strings[i] = string; strings = strings3; i = 7; n = 6; continue;
		case 6: strings[i] = string; strings = strings3; i = 8; n = 7; continue;
		case 7: strings[i] = string; break;
		default: strings[i] = string; strings = strings3; i = 1; n = 0; continue; } break;
	}}
	private static final String s(int i){return strings3[i];}

}
