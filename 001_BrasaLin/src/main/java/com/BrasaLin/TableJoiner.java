/*
 * Finds source-table rows that share a composite key made of an optional id, a required key A and
 * an optional key B. For each repeat, it adds a result row holding the key, the current row's text
 * and value, and the first such row's text and value; texts come from stringLookup through a
 * lookup column. During construction, cache maps each key to the index of the first source row
 * that has it. Later, findValue maps a value inside a parameter row's range to a cache key offset
 * from that row's start, and returns the cached row index or -9999. ready becomes true only if
 * construction finishes, and errorMessage holds the reason when a required column is absent.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class TableJoiner {
    protected boolean ready = false;
    protected String errorMessage = "";
    protected Table_Abstract sourceTable;
    protected Table_Abstract paramTable;
    protected Table_Abstract resultTable;
    /**
     * -9999 marks a column index that is absent or unresolved; the optional keys are used only
     * when their index is >= 0.
     */
    protected int sourceIdIndex = -9999;
    protected int sourceColumnIndexA = -9999;
    protected int sourceColumnIndexB = -9999;
    protected int paramIndexA = -9999;
    protected int paramIndexB = -9999;
    protected int paramIndexC = -9999;
    protected int paramIndexD = -9999;
    protected int paramIndexE = -9999;
    protected int paramIndexF = -9999;
    protected int paramIndexG = -9999;
    /**
     * Maps (id, key A, key B) to the index of the first source row with that key.
     */
    protected HashMap_Integers<Integer> cache = new HashMap_Integers<Integer>();
    protected HashMap_Integers<String> stringLookup;

    public boolean isReady() {
        return ready;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Table_Abstract getResult() {
        return resultTable;
    }

    /**
     * findValue checks the rows of list in order and answers from the first one whose range
     * contains value and whose flag is at most 1; later rows are not consulted. It needs
     * paramIndexB, which is resolved only if the constructor got past its column checks.
     */
    public int findValue(ArrayList<Integer> list, int value) {
        try {
        	for (int rowIndex : list) {

				// Range and flag of this parameter row

				int rangeStart = paramTable.getInt(rowIndex, paramIndexE);
                int rangeEnd = paramTable.getInt(rowIndex, paramIndexF);
                int flag = paramTable.getInt(rowIndex, paramIndexG);

                // The optional keys default to 0, the same default the constructor uses, so keys
                // built in either place line up.
                int keyId = 0;
                int keyB = 0;

				if(paramIndexA >= 0){keyId = paramTable.getInt(rowIndex, paramIndexA);}
				if(paramIndexD >= 0){keyB = paramTable.getInt(rowIndex, paramIndexD);}

				// Only rows whose range contains the value and whose flag is at most 1 are used.
				if(value >= rangeStart && value <= rangeEnd && flag <= 1){
					int startKey = paramTable.getInt(rowIndex, paramIndexB);
					// For example, rangeStart 100, startKey 5000 and value 103 give cache key
					// 5003, which is looked up with this row's id and key B.
					int cacheKey = startKey + (value - rangeStart);

					// Look up and return '-9999' if not found.

					if (!cache.containsKey(keyId, cacheKey, keyB)) {
						return -9999;
					}
					else{
						return cache.get(keyId, cacheKey, keyB);
					}
				}
			}
        }
        catch (Exception exp) {
            ExceptionMonitor.add(exp);
        }
        // Reached when list is empty, no row matches, or an exception was logged.
        return -9999;
    }
 
    /**
     * Constructor
     * @param sourceTable
     * @param paramTable
     * @param stringLookup A lookup table that allows access to string values required for building the result table.
     */    
    public TableJoiner(Table_Abstract sourceTable, Table_Abstract paramTable, HashMap_Integers<String> stringLookup) {
        try {
            this.stringLookup = stringLookup;
            this.sourceTable = sourceTable;
            this.paramTable = paramTable;

            // Columns of the parameter table used by findValue.

            paramIndexE = paramTable.column_indexOfColumn(strings[10]);
            paramIndexF = paramTable.column_indexOfColumn(strings[7]);
            paramIndexG = paramTable.column_indexOfColumn(strings[9]);

			// Setup the result table.

			resultTable = new Table_Memory();

            resultTable.setName(strings[19]);
			int keyIdColumn = resultTable.column_append(strings[1], DataType.Int);
            int keyAColumn = resultTable.column_append(strings[14], DataType.Int);
            int keyBColumn = resultTable.column_append(strings[13], DataType.Int);
            int currentTextColumn = resultTable.column_append(strings[0], DataType.Text);
            int currentValueColumn = resultTable.column_append(strings[21], DataType.Int);
			int firstTextColumn = resultTable.column_append(strings[20], DataType.Text);
            int firstValueColumn = resultTable.column_append(strings[12], DataType.Int);

			// Check that the required columns exist.
            if (!sourceTable.column_exists(strings[14])) {
                // Each failed check returns with ready still false and the reason in errorMessage.
                errorMessage = strings[6];
                return;
            }

            if (!paramTable.column_exists(strings[18])) {
                errorMessage = strings[3];
                return;
            }
            if (!paramTable.column_exists(strings[15])) {
                errorMessage = strings[5];
                return;
            }

			sourceColumnIndexA = sourceTable.column_indexOfColumn(strings[14]);
			paramIndexC = paramTable.column_indexOfColumn(strings[18]);
			paramIndexB = paramTable.column_indexOfColumn(strings[15]);

            // If the source has no key B column, both indices stay -9999 and key B is 0 for every
            // row. If the source has one, the parameter table must have its matching column.
            if(!sourceTable.column_exists(strings[13])){
                sourceColumnIndexB = -9999;
                paramIndexD = -9999;
			}
            else{
                if(!paramTable.column_exists(strings[4])) {
                    errorMessage = strings[8];
                    return;
                }
                sourceColumnIndexB = sourceTable.column_indexOfColumn(strings[13]);
                paramIndexD = paramTable.column_indexOfColumn(strings[4]);
                }
			if(!sourceTable.column_exists(strings[1])){
                sourceIdIndex = -9999;
                paramIndexA = -9999;
			}
            else{
                // A missing parameter column is reported, but the join still goes on.
                if(!paramTable.column_exists(strings[16])) {
                    errorMessage = strings[2];
                }
                sourceIdIndex = sourceTable.column_indexOfColumn(strings[1]);
                paramIndexA = paramTable.column_indexOfColumn(strings[16]);
            }

			// Both columns are read for the current row and for the first row of each repeat.
			int valueColumnIndex  = sourceTable.column_indexOfColumn(strings[11]);
			int lookupColumnIndex  = sourceTable.column_indexOfColumn(strings[17]);

			int keyA;
			int keyId;

            // In a single pass, the first row with each key goes into cache, and each later row
            // with that key adds one result row paired with that first row. A key seen three times
            // therefore yields two result rows, both referring to the first occurrence.
            for(int sourceRowIndex = 0; sourceRowIndex < sourceTable.row_count(); ++sourceRowIndex){

                // Key of this source row
                keyA = sourceTable.getInt(sourceRowIndex, sourceColumnIndexA);
				keyId = 0;
				int keyB = 0;

				if(sourceColumnIndexB >= 0){keyB = sourceTable.getInt(sourceRowIndex, sourceColumnIndexB);}
                if(sourceIdIndex >= 0){keyId = sourceTable.getInt(sourceRowIndex, sourceIdIndex);}

                if (cache.containsKey(keyId, keyA, keyB)) {
                    // An earlier row has the same key: record both rows in the result table.

                    int firstRowIndex = cache.get(keyId, keyA, keyB);
                    int firstLookupKey = sourceTable.getInt(firstRowIndex, lookupColumnIndex);
                    int firstValue = sourceTable.getInt(firstRowIndex, valueColumnIndex);
                    // The text is fetched by the integer stored in the lookup column, not by the
                    // row index.
                    String firstText = stringLookup.get(firstLookupKey);
                    int currentLookupKey = sourceTable.getInt(sourceRowIndex, lookupColumnIndex);
                    int currentValue = sourceTable.getInt(sourceRowIndex, valueColumnIndex);

                    String currentText = stringLookup.get(currentLookupKey);

                    int row = resultTable.row_increment();

                    resultTable.putInt(row, keyIdColumn, keyId);

					resultTable.putInt(row, keyAColumn, keyA);

					resultTable.putInt(row, keyBColumn, keyB);

					resultTable.putString(row, currentTextColumn, currentText);

					resultTable.putInt(row, currentValueColumn, currentValue);

					resultTable.putString(row, firstTextColumn, firstText);

					resultTable.putInt(row, firstValueColumn, firstValue);
                }
                else {
                    // The stored value is the row index; put takes the value first, then the three
                    // key parts in the same order containsKey and get use.
                    cache.put(sourceRowIndex, keyId, keyA, keyB);
                }
            }

			// Set only after every row is processed; an exception is logged and leaves ready
			// false, with the result table possibly partly filled.
			ready = true;

        } catch (Exception exp) {
            ExceptionMonitor.add(exp);
        }
    }

    private static final String[] strings;
    static {
    	String[] tempArray = {
    			"", "", "", "", "", "", "", "", "", "", "",
    			"", "", "", "", "", "", "", "", "", "", ""
		};
    	// Each string is stored masked with a repeating XOR pattern and decoded once here.
    	strings = new String[tempArray.length];
    	for (int index = 0; index < tempArray.length; index++) {
    		char[] chars = tempArray[index].toCharArray();
    		for (int pos = 0; pos < chars.length; pos++) {
    			int mask;
    			// The five masks cycle with the character position, as in the other decoder but
    			// with different values.
    			switch (pos % 5) {
    				case 0:
    					mask = 87;
    					break;
    				case 1:
    					mask = 65;
    					break;
    				case 2:
    					mask = 102;
    					break;
    				case 3:
    					mask = 65;
    					break;
    				default:
    					mask = 93;
    					break;
    			}
    			chars[pos] = (char) (chars[pos] ^ mask);
    		}
    		// intern() makes equal decoded texts share one instance.
    		strings[index] = new String(chars).intern();
    	}
    }
}
