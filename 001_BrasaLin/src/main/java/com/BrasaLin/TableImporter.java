package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedReader;
import java.io.FileReader;

public class TableImporter {

	/**************************************************************************
 	*	Imports the receiver and shot tables.
	*	
 	*		@method public            +void       importAllTables
	***************************************************************************/
	public static void importAllTables() {
		try {
			AppContext appContext = AppContext.getInstance();

			// Import the receiver table.
			TableImporter.importColumnFromFile("", appContext.receiverTable());

			// Import the shot table.
			TableImporter.importColumnFromFile("", appContext.shotTable());
		} catch(Exception exception) {
			ExceptionMonitor.add(exception);
		}
	}

	/**************************************************************************
 	*	Searches for IDs present in the destination table and adds the data for
	*	matching IDs found in the source file.
	*
 	*		@method public            +void       importColumnFromFile
	***************************************************************************/
	public static void importColumnFromFile(String filename, Table_Abstract destinationTable) {
		BufferedReader bufferedReader = null;
		try {
			AppContext appContext = AppContext.getInstance();
			// The column name which will map the table values to file values.
			String idColumn = "";
			// The name given to this file column.
			String target = "";
			// The new entry will be created in the destination table.
			String columnName = target;
			// Map the modifiable indexes of the destination table.
			HashMap_Integer indexMap = new HashMap_Integer(); 
			// The number of digits to use for the value substring.
			int digits = 10;

			// The column number of the ID column.
			int fromColumn = destinationTable.column_indexOfColumn(idColumn);
			
			// Map the idColumn in destinationTable.
			for(int row = 0; row < destinationTable.row_count(); row++) {
				// Get each ID value.
				int id = destinationTable.getInt(row, fromColumn);
				// If the ID is already in the map then a duplicate was found.
				if(indexMap.containsKey(id)) {
					System.out.println("" + id);
				}
				// Map the index of each row by its ID value.
				indexMap.put(id, row);
			}
			
			// Append the new column.
			int toColumn = destinationTable.column_append(target, DataType.Double);
		
			for(int row = 0; row < destinationTable.row_count(); row++) {
				// Set all values to the no value -9999 to start.
				destinationTable.putDouble(row, toColumn, -9999);
			}
			
			// The file which will be read from (the source of the data).
			bufferedReader = new BufferedReader(new FileReader(filename));
			String line = bufferedReader.readLine();
	
			while(line != null) {
				if(line.startsWith("")) {
					String idString = line.substring(12, 20);
					String valueString = line.substring(25, 25 + digits);
					int id = Integer.parseInt(idString);
					double value = Double.parseDouble(valueString);
					// If an entry in indexMap (an ID value found in destinationTable)
					// matches the value from the source file...
					if(indexMap.containsKey(id)) {
						// ...save the value to destinationTable.
						destinationTable.putDouble(indexMap.get(id), toColumn, value);
					}
				}
				// Read the next line from the file.
				line = bufferedReader.readLine();
			}

			appContext.getColumnWriter().writeColumn(destinationTable, columnName);
		} catch(Exception exception) {
			ExceptionMonitor.add(exception);
		} finally {
			try {
				if(bufferedReader != null) bufferedReader.close();
			} catch(Exception exception) {
				ExceptionMonitor.add(exception);
			}
		}
	}

}
