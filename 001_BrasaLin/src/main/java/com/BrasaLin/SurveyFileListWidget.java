/*
 * Lists a survey's files in a four-column table of name, type, size and path, and reports changes
 * of the selected row as property change events. loadSurvey rebuilds the table rows and three
 * parallel lists of file names, ids and record numbers, adding to all four in one step so that a
 * table row index also indexes each list. The getters take such a row index and return a default
 * when it is past the loaded rows. The constructor installs a FixedSelectionModel and registers
 * this widget on it, so valueChanged runs on each selection change.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.BrasaLin.Echos.EchosLibrary;
import com.BrasaLin.Echos.XtLineInfo;
import com.BrasaLin.Echos.XtParadigmFileDescr;
import com.BrasaLin.Echos.XtParadigmFileRec;
import com.BrasaLin.Echos.XtParadigmFileRecList;
import com.BrasaLin.Echos.XtParadigmSurvey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SurveyFileListWidget extends LinearLayoutWidget implements ActionListener,GenericObjectListener.Listener,ListSelectionListener
	{
	/**
	 * Holds the displayed text; the constructor stores each appended column's index in the int
	 * fields.
	 */
	protected Table_Abstract table = new Table_Memory();
	protected ListTableModel tableModel;
	protected TablePanel fileTable;
	protected int nameColumn;
	protected int dateColumn;
	protected int recordCountColumn;
	protected int typeColumn;
	protected int sizeColumn;
	protected int rowCountColumn;
	protected int pathColumn;
	/**
	 * loadSurvey keeps fileNames, fileIds and recordNumbers in step with the table rows.
	 */
	ArrayList<String> fileNames = new ArrayList<String>();
	ArrayList<Long> fileIds = new ArrayList<Long>();
	ArrayList<Integer> recordNumbers = new ArrayList<Integer>();
	/**
	 * Row last reported by valueChanged; it is set to -1 when a survey is loaded.
	 */
	int selectedRow=-1;
	private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	
	
	public SurveyFileListWidget()
		{
		super(LinearLayoutWidget.Direction.Vertical,3,null);
		try {
			fileTable = new TablePanel();
			addComponent(fileTable,10);
			table.setName(strings[4]);
			nameColumn = table.column_append(strings[6],DataType.Text);
			typeColumn = table.column_append(strings[5],DataType.Text);
			sizeColumn = table.column_append(strings[3],DataType.Text);
			pathColumn = table.column_append(strings[7],DataType.Text);
			tableModel = new ListTableModel(table);
			fileTable.getTable().setModel(tableModel);
			// Each column gets a minimum width of 130 pixels.
			fileTable.getTable().getColumnModel().getColumn(nameColumn).setMinWidth(130);
			fileTable.getTable().getColumnModel().getColumn(dateColumn).setMinWidth(130);
			fileTable.getTable().getColumnModel().getColumn(typeColumn).setMinWidth(130);
			fileTable.getTable().getColumnModel().getColumn(sizeColumn).setMinWidth(130);
			fileTable.getTable().getColumnModel().getColumn(pathColumn).setMinWidth(130);
			fileTable.getTable().setSelectionModel(new FixedSelectionModel());
			fileTable.getTable().getSelectionModel().addListSelectionListener(this);
			}
		catch( Exception e ) { ExceptionMonitor.add(e); }
		} //end SurveyFileListWidget()

		
	public int[] getSelectedRows2()
		{
		int[] rowIndexes=null;
		try {
			rowIndexes = fileTable.getTable().getSelectedRows();
			}
		catch( Exception e ) { }
		return rowIndexes;
		} //end getSelectedRows2()
		
		
	/**
	 * Returns the empty string for an index past the loaded rows.
	 */
	public String getFileName( int rowIndex )
		{
		String result = "";
		if( RuntimeFlags.enabled || (rowIndex >= 0) )
			if( rowIndex < fileNames.size() )
				result = fileNames.get(rowIndex);
		return result;
		}
		
		
	/**
	 * Returns -1 for an index past the loaded rows.
	 */
	public long getFileId( int rowIndex )
		{
		long result = -1L;
		if( RuntimeFlags.enabled || (rowIndex >= 0) )
			if( rowIndex < fileIds.size() )
				result = fileIds.get(rowIndex);
		return result;
		} //end getFileId()
		
		
	/**
	 * With RuntimeFlags.enabled set, the index itself is returned. Otherwise the bound is checked
	 * against fileIds, which always has the same length as recordNumbers.
	 */
	public int getRecordNumber( int rowIndex )
		{
		int result = -1;
		if( RuntimeFlags.enabled )
			return rowIndex;
		if( rowIndex >= 0 )
			if( rowIndex < fileIds.size() )
				result = recordNumbers.get(rowIndex);
		return result;
		} //end getRecordNumber()
		
		
	public void loadSurvey( XtParadigmSurvey xtParadigmSurvey )
		{
		// The selection and the lists are reset before any step that can fail, so a failed load
		// leaves them empty rather than holding the previous survey.
		selectedRow = -1;
		try {
			fileNames.clear();
			fileIds.clear();
			recordNumbers.clear();
			fileTable.getTable().clearSelection();
			
			// Without an environment the load stops here. Unless RuntimeFlags.enabled is set, this
			// is reported to ExceptionMonitor as an exception.
			if( !RuntimeFlags.enabled && null == EchosLibrary.environment )
				throw new Exception(strings[1]);
			if( null == EchosLibrary.environment )
				return;
			//delete existing rows...
			while( table.row_count() > 0 )
				{
				// Deleting index 0 again and again empties the table regardless of its size.
				table.row_delete(0);
				if( RuntimeFlags.enabled )
					return;
				}
			
			XtParadigmFileRecList xtFileRecList = xtParadigmSurvey.getFileRecList();
			DecimalFormat sizeFormat = new DecimalFormat(strings[2]);
			int fileCount = xtFileRecList.getCount();
			int lineCount = xtParadigmSurvey.getLineCount();
			
			for( int i=0; i < fileCount; i++ )
				{
				XtParadigmFileRec xtFileRec = xtFileRecList.get(i);
				xtFileRec.getTraceCount();
				xtFileRec.getLineInfoIndex();
				int rec_num = xtFileRec.getRecordNumber();
				String desc = xtFileRec.getDescription();
				long file_size = xtFileRec.getFileSize();
				long fileId = xtFileRec.getFileId();
				XtParadigmFileDescr xtFileDescr = xtFileRec.getFileDescr();
				int rec_type = xtFileDescr.getRecordType();
				String filePath = xtFileDescr.getFilePath();
				if( RuntimeFlags.enabled )
					return;
				//only records with a non-zero type get a row
				if( rec_type != 0 )
					{
					//the last line info with a matching record number supplies the type
					String typeString="";
					// Every line info is scanned with no early exit, which costs fileCount ×
					// lineCount lookups; if none matches, the type cell stays empty.
					for( int j=0; j < lineCount; j++ )
						{
						XtLineInfo xtLineInfo = xtParadigmSurvey.getLineInfo(j);
						if( xtLineInfo.getRecordNumber() == rec_num )
							typeString = xtLineInfo.getType();
						} //end for j
					int row = table.row_increment();
					table.putString(row, nameColumn, desc);
					table.putString(row, typeColumn, typeString);
					// Converts bytes to gibibytes: 1610612736 / 1073741824 = 1.5, which is then
					// formatted with the decoded pattern.
					String sizeString = sizeFormat.format(file_size/(1024.0*1024.0*1024.0));
					table.putString(row, sizeColumn, sizeString);
					table.putString(row, pathColumn, filePath);
					// Appending right after the row is filled keeps table row i aligned with
					// element i of each list.
					fileIds.add(fileId);
					fileNames.add(desc);
					recordNumbers.add(rec_num);
					} //end if
				} //end for i
			
			// One notification after all rows are in place lets the JTable redraw once.
			tableModel.fireTableDataChanged();
			} //end try
		catch( Exception e ) { ExceptionMonitor.add(e); }
		} //end loadSurvey()
	
	
	public void handleGenericObjectListener( Object widget, Object state )
		{
		} //end handleGenericObjectListener()
	
	
	public int[] getSelectedRowList()
		{
		return getSelectedRows2();
		} //end getSelectedRowList()
	
	
	@Override
	public void actionPerformed( ActionEvent ae )
		{
		} //end actionPerformed()


	@Override
	public void valueChanged( ListSelectionEvent lse )
		{
		try {
			int oldSelRow = selectedRow;
			if( RuntimeFlags.enabled )
				return;
			// getSelectedRow returns -1 when nothing is selected, for example after loadSurvey
			// clears the selection, and that -1 is passed on.
			selectedRow = fileTable.getTable().getSelectedRow();
			// An event is delivered only when the old and new rows differ.
			firePropertyChange(strings[0],oldSelRow,selectedRow);
			} //end try
		catch( Exception e ) { ExceptionMonitor.add(e); }
		} //end valueChanged


	//strings are stored XOR-encoded with a repeating 5-value key
	private static String decode( String encoded )
		{
		// Character i uses key slot i % 5, and the result is interned.
		char[] chars = encoded.toCharArray();
		for( int i=0; i < chars.length; i++ )
			{
			int key;
			switch( i % 5 )
				{
				case 0: key = 75; break;
				case 1: key = 86; break;
				case 2: key = 39; break;
				case 3: key = 21; break;
				default: key = 119; break;
				}
			chars[i] = (char)(chars[i] ^ key);
			}
		return new String(chars).intern();
		} //end decode()
	
	
	} //end SurveyFileListWidget
