/*
 * Checks that exactly one CompressedSeismicFile is selected, then grows the project's trace table
 * by the total trace count of every Segy in segyFiles. If the selection check fails, it shows an
 * error dialog and returns false. Before adding rows it also returns false if the table would pass
 * two billion rows. It records where the new rows start and builds TableParser instances over the
 * host's shot and receiver tables, all for later use by other members.
 */
package com.BrasaLin;

import com.SoldeBex.Geometry.TableParser;
import com.SoldeBex.Seismic.CompressedSeismicFile;
import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class CompressedTraceImport extends AbstractWorkerTask 
{
	/**
	 * Built once at class load by running decode over the literal array; index 1 names the task
	 * and index 0 supplies both dialog message and title.
	 */
	private static final String[] stringTable = decode(new String[] { "", "" });

	public Segy_Dictionary segyDictionary = new Segy_Dictionary();
	public ArrayList<Segy> segyFiles = new ArrayList<Segy>();
	public int importMode = 1;
	
	/**
	 * Index of the first row appended by run, equal to the trace table's row count before addRows.
	 */
	protected long traceRowBase;
	protected TableParser shotParser, receiverParser;
	
	public CompressedTraceImport()
	{
		started = true;
		name = stringTable[1];
		finished = false;
		priority = 512;
		enabled = true;	
		hidden = false;
	}

	// XOR-masked string table, key cycles over five values
	private static String[] decode(String[] encoded)
	{
		String[] decoded = new String[encoded.length];
		for (int s = 0; s < encoded.length; s++)
		{
			char[] chars = encoded[s].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
						key = 117;
						break;
					case 1:
						key = 65;
						break;
					case 2:
						key = 27;
						break;
					case 3:
						key = 36;
						break;
					default:
						key = 86;
						break;
				}
				// XOR is its own inverse, so running decode on its output returns the input; index
				// 7 of a string uses the key from case 2 (7 % 5 = 2).
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[s] = new String(chars).intern();
		}
		return decoded;
	}

	@Override
	public boolean run(IProgressMonitor monitor) 
	{ 
		try
		{	
			AppContext host = AppContext.getInstance();
			ArrayList<SelectedFile> selectedFiles = host.selectedFiles();
			if (selectedFiles.size() != 1)
			{
				JOptionPane.showMessageDialog(null, stringTable[0], stringTable[0], JOptionPane.ERROR_MESSAGE);
				return false;
			}
			SelectedFile selectedFile = selectedFiles.get(0);
			
			if (!(selectedFile.seismicFile instanceof CompressedSeismicFile))
			{
				JOptionPane.showMessageDialog(null, stringTable[0], stringTable[0], JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			CompressedSeismicFile compressedFile = (CompressedSeismicFile)selectedFile.seismicFile;
			
			int fileIndex = selectedFile.fileIndex;
			
			long rowCount = host.getProject().traceTable().rowCount();
			long expandSize = 0L;
			
			// An empty segyFiles list gives expandSize 0, so addRows is called with zero.
			for(Segy segy : segyFiles)
				expandSize += segy.traceCount();
			
			// Summed in long so the check cannot overflow; 1,999,000,000 existing rows plus
			// 2,000,000 new gives 2,001,000,000, which returns false with no dialog and no rows
			// added.
			if(expandSize + rowCount > 2000000000L)
				return false;
			
			host.getProject().traceTable().addRows(expandSize);
			shotParser = new TableParser(host.shotTable(), false);
			receiverParser = new TableParser(host.receiverTable(), false);
				
			// With 500 existing rows and 300 added, traceRowBase is 500 and the new rows are 500
			// to 799.
			traceRowBase = rowCount;
		}	
		catch(Exception e)
		{
			// Rows already added by addRows are not removed when a later step throws.
			ExceptionMonitor.add(e);
			return false;
		}

		return true;
	}
}
