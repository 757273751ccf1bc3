/*
 * Exports the project's trace table as a delimited text file in a project subfolder. run deletes
 * that subfolder if it exists, recreates it and calls writeCsv. writeCsv writes a header line of
 * column names and then one line per table row, and reports progress to the monitor. Both methods
 * record failures through ExceptionMonitor and set failureReason and failed. The file and folder
 * names and the field separator come from strings7, which the static initializer fills once.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class CsvExportTask extends AbstractWorkerTask
{
	@Override
	protected void onReadComplete(){}
	/**
	 * Returns true only when every row was written and the writer closed; on any exception it
	 * closes the writer if it was opened and returns false.
	 */
	protected boolean writeCsv(IProgressMonitor monitor){
		BufferedWriter bufferedWriter = null;
		try
		{

			monitor.setMessage_Level1(strings7[3]);
			AppContext appContext = AppContext.getInstance();
			ITraceTable traceTable = appContext.getProject().traceTable();
			String folder = appContext.projectPath();

			folder = Tools_FileSystem.confirmSubDirectoryExists(folder, strings7[1]);
			// The file name is appended directly to the path returned by
			// confirmSubDirectoryExists, with no separator added.
			String filePath = folder + "" + strings7[4];
			bufferedWriter = new BufferedWriter(new FileWriter(filePath));
			for(int i = 0; i < traceTable.column_count(); ++i)
			{
				// The separator is written before every column except the first, so no line ends
				// with a separator; the data loop below uses the same rule.
				if(i >= 1)
				{
					bufferedWriter.write(strings7[5]);
				}
				bufferedWriter.write(traceTable.column_name(i));
			}
			bufferedWriter.newLine();
			for(int i = 0; i < traceTable.rowCount(); ++i)
			{
				for(int j = 0; j < traceTable.column_count(); ++j)
				{
					if(j >= 1)
					{
						bufferedWriter.write(strings7[5]);
					}
					bufferedWriter.write(traceTable.getString(i, j));
				}
				bufferedWriter.newLine();
				// Progress is updated only on rows 0, 1000, 2000 and so on.
				if(i % 1000 == 0)
				{
					// Adding 1 avoids dividing by zero on an empty table and keeps the result
					// below 100; with 4999 rows, row 4000 gives 400000 / 5000 = 80.0.
					double percent = (100.0  * i) / (traceTable.rowCount() + 1L);
					monitor.setPercentDone(percent);
				}
			}
			bufferedWriter.close();
			return true;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			try
			{
				if(bufferedWriter != null) bufferedWriter.close();
			}
			catch(Exception ex)
			{
				ExceptionMonitor.add(ex);
			}
			return false;
		}
	}
	@Override
	public boolean run(IProgressMonitor monitor)
	{
		try
		{
			AppContext appContext = AppContext.getInstance();
			appContext.getProject().traceTable();
			String folder = appContext.projectPath();

			// The subfolder is deleted and then recreated before writeCsv runs; writeCsv checks
			// for it again itself.
			Tools_FileSystem.deletePathIfExists(folder + "" + strings7[1]);
			folder = Tools_FileSystem.confirmSubDirectoryExists(folder, strings7[1]);
			String filePath = folder + "" + strings7[2];
			writeCsv(monitor);
			return true;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			return false;
		}
	}
	public CsvExportTask()
	{
		super();
		finished = false;
		priority=512;
		name= strings7[0];
		started=true;
	}
	private static final String[] strings7;

	// Strings are stored XOR-encoded with a five-character key.
	static
	{
		String[] encoded = { "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for(int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for(int i = 0; i < chars.length; i++)
			{
				int key;
				switch(i % 5)
				{
					case 0:
						key = 2;
						break;
					case 1:
						key = 36;
						break;
					case 2:
						key = 126;
						break;
					case 3:
						key = 9;
						break;
					default:
						key = 82;
						break;
				}
				chars[i] = (char)(chars[i] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		strings7 = decoded;
	}
}
