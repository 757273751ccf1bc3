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
	protected boolean writeCsv(IProgressMonitor iProgressMonitor){
		BufferedWriter bufferedWriter = null;
		try
		{

			iProgressMonitor.setMessage_Level1(strings7[3]);
			AppContext appContext = AppContext.getInstance();
			ITraceTable iTraceTable = appContext.getProject().traceTable();
			String string = appContext.projectPath();

			string = Tools_FileSystem.confirmSubDirectoryExists(string, strings7[1]);
			String filePath = string + "" + strings7[4];
			bufferedWriter = new BufferedWriter(new FileWriter(filePath));
			for(int i = 0; i < iTraceTable.column_count(); ++i)
			{
				if(i >= 1)
				{
					bufferedWriter.write(strings7[5]);
				}
				bufferedWriter.write(iTraceTable.column_name(i));
			}
			bufferedWriter.newLine();
			for(int i = 0; i < iTraceTable.rowCount(); ++i)
			{
				for(int j = 0; j < iTraceTable.column_count(); ++j)
				{
					if(j >= 1)
					{
						bufferedWriter.write(strings7[5]);
					}
					bufferedWriter.write(iTraceTable.getString(i, j));
				}
				bufferedWriter.newLine();
				if(i % 1000 == 0)
				{
					double percent = (100.0  * i) / (iTraceTable.rowCount() + 1L);
					iProgressMonitor.setPercentDone(percent);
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
	public boolean run(IProgressMonitor iProgressMonitor)
	{
		try
		{
			AppContext appContext = AppContext.getInstance();
			appContext.getProject().traceTable();
			String string = appContext.projectPath();

			Tools_FileSystem.deletePathIfExists(string + "" + strings7[1]);
			string = Tools_FileSystem.confirmSubDirectoryExists(string, strings7[1]);
			String filePath = string + "" + strings7[2];
			writeCsv(iProgressMonitor);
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
