/*
 * Builds an in-memory joined table from two input tables and groups the second table's rows by a
 * group id. Step 1 scans the first table and records the first row for each group, key and pair
 * combination in rowIndexByKey; each later row with the same combination adds one joined row. Step
 * 2 scans the second table, creates a ShotGroup for each group id it meets, and attaches rows
 * whose combination was recorded in Step 1. All work runs in the constructor, and callers then
 * read isReady, getErrorMessage, getJoinedTable and getGroupsById.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ShotJoin {

	public boolean isReady() {
		return ready;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Table_Abstract getJoinedTable() {
		return joinedTable;
	}

	public HashMap_Integers<ShotGroup> getGroupsById() {
		return groupsById;
	}
 
	/**
	 * Set to true only after both steps finish; an early return or an exception leaves it false,
	 * so callers should check it before relying on the joined table or the groups.
	 */
	protected boolean ready = false;

	/**
	 * Can be non-empty while ready is true, because a missing slot column in the second table sets
	 * a message without stopping the join.
	 */
	protected String errorMessage = "";
	
	protected Table_Abstract firstTable;
	protected Table_Abstract secondTable;
	
	protected Table_Abstract joinedTable;

	/**
	 * -9999 marks a column that is not used; the loops test for >= 0 before reading it.
	 */
	protected int firstSlotColumn = -9999;
	protected int firstKeyColumn = -9999; 
	protected int firstPairColumn = -9999;

	protected int secondSlotColumn = -9999;
	protected int secondKeyColumn = -9999;
	protected int secondPairColumn = -9999;

	/**
	 * Keyed by (group, key, pair) and holding the first first-table row seen with that
	 * combination; Step 2 reads it to decide which second-table rows match.
	 */
	protected HashMap_Integers<Integer> rowIndexByKey = new HashMap_Integers<Integer>();
	protected HashMap_Integers<ShotGroup> groupsById = new HashMap_Integers<ShotGroup>();
	
	/*
	 *	Names keyed by id.
	 *	Used for the text columns of the joined table.
	 *	
	 */
	
	protected HashMap_Integers<String> nameById;
	
	public ShotJoin(Table_Abstract firstTable, Table_Abstract secondTable, HashMap_Integers<String> nameById) {
		try {
			this.nameById = nameById;
			this.firstTable = firstTable;
			this.secondTable = secondTable;
			// The joined table and its columns are created before any check, so even after a
			// failed check getJoinedTable returns a table with columns and no rows.
			joinedTable = new Table_Memory();
			joinedTable.setName(lookupStrings[10]);
			/*
			 *	Create columns in joined table.	
			 *	
			 */
			int jointTable_Group = joinedTable.column_append(lookupStrings[15], DataType.Int);
			int jointTable_Key = joinedTable.column_append(lookupStrings[12], DataType.Int);
			int jointTable_Pair = joinedTable.column_append(lookupStrings[2], DataType.Int);
			int jointTable_R = joinedTable.column_append(lookupStrings[14], DataType.Text);
			int jointTable_R_Name = joinedTable.column_append(lookupStrings[8], DataType.Int);
			int jointTable_S = joinedTable.column_append(lookupStrings[17], DataType.Text);
			int jointTable_S_Name = joinedTable.column_append(lookupStrings[16], DataType.Int);
			/* 
			 *	Check for keys in both tables.
			 *	
			 */
			if(!firstTable.column_exists(lookupStrings[12])) {
				errorMessage = lookupStrings[4];
				return;	
			}
			if(!secondTable.column_exists(lookupStrings[6])) {
				errorMessage = lookupStrings[5];
				return;
			}
			// The first table's key column has the same name as the joined table's key column.
			firstKeyColumn = firstTable.column_indexOfColumn(lookupStrings[12]);
			secondKeyColumn = secondTable.column_indexOfColumn(lookupStrings[6]);
			/*
			 *	Check for optional pair columns in both tables.
			 *	
			 */
			firstPairColumn = -9999;
			secondPairColumn = -9999;
			// Pair values are used only when the first table has a pair column, and then the
			// second table must have one too; otherwise pair stays 0 on both sides, even if the
			// second table has its own pair column.
			if(firstTable.column_exists(lookupStrings[2])) {
				if(!secondTable.column_exists(lookupStrings[7]))  {
					errorMessage = lookupStrings[13];
					return;
				}
				firstPairColumn = firstTable.column_indexOfColumn(lookupStrings[2]);
				secondPairColumn = secondTable.column_indexOfColumn(lookupStrings[7]);
			}
			/*
			 *	Check for optional slot columns in both tables.
			 *	A missing slot column in the second table is reported but does not stop the join.
			 *	
			 */
			firstSlotColumn = -9999;
			secondSlotColumn = -9999;
			// The slot column of the first table supplies the group part of each combination;
			// without it every row falls into group 0.
			if(firstTable.column_exists(lookupStrings[15])) {
				if(!secondTable.column_exists(lookupStrings[3])) {
					errorMessage = lookupStrings[11];
				}
				firstSlotColumn = firstTable.column_indexOfColumn(lookupStrings[15]);
				secondSlotColumn = secondTable.column_indexOfColumn(lookupStrings[3]);
			}
			int firstTable_R = firstTable.column_indexOfColumn(lookupStrings[0]);
			int firstTable_S = firstTable.column_indexOfColumn(lookupStrings[9]);

			/* 
			 *	Step 1 of 2: pair up rows of the first table sharing group, key and pair.
			 *	The first row of each combination is remembered, later ones add a joined row.
			 * 
			 */ 
			for(int i = 0; i < firstTable.row_count(); i++) {
				int key = firstTable.getInt(i, firstKeyColumn);
				int pair = 0;
				if(firstPairColumn >= 0) {
					pair = firstTable.getInt(i, firstPairColumn);
				}
				int group = 0;
				if(firstSlotColumn >= 0) {
					group = firstTable.getInt(i, firstSlotColumn);
				}
				// Example: rows 0, 3 and 7 share group 2, key 5, pair 1. Row 0 is stored, and rows
				// 3 and 7 each add a joined row paired with row 0, because the map is never
				// updated after the first put.
				if(rowIndexByKey.containsKey(group, key, pair)) {
					int firstRow = rowIndexByKey.get(group, key, pair);
					// First shot info:
					int firstShot_S = firstTable.getInt(firstRow, firstTable_S);
					int firstShot_R = firstTable.getInt(firstRow, firstTable_R);
					// The display name is looked up by the row's S value, while the joined table's
					// name columns receive the row's R value.
					String firstShot_RName = nameById.get(firstShot_S);
					// Second shot info:
					int secondShot_S = firstTable.getInt(i, firstTable_S);
					int secondShot_R = firstTable.getInt(i, firstTable_R);
					String secondShot_RName = nameById.get(secondShot_S);
					// append row
					int ix = joinedTable.row_increment();
					joinedTable.putInt(ix, jointTable_Group, group);
					joinedTable.putInt(ix, jointTable_Key, key);
					joinedTable.putInt(ix, jointTable_Pair, pair);
					joinedTable.putString(ix, jointTable_R, secondShot_RName);
					joinedTable.putInt(ix, jointTable_R_Name, secondShot_R);
					joinedTable.putString(ix, jointTable_S, firstShot_RName);
					joinedTable.putInt(ix, jointTable_S_Name, firstShot_R);
				} else {
					// Only the first row of a combination is stored; a later row never replaces
					// it.
					rowIndexByKey.put(new Integer(i), group, key, pair);
				}
			}
			/* 
			 *	Step 2 of 2: attach rows of the second table to their groups.
			 * 
			 */
			int unmatchedRows = 0;
			int secondGroupColumn = secondTable.column_indexOfColumn(lookupStrings[1]);  
			for(int i = 0; i < secondTable.row_count(); i++) {
				// The group is created before the match test, so a group id whose rows all fail to
				// match still appears in groupsById with no row indices.
				int groupId = secondTable.getInt(i, secondGroupColumn);
				if(!groupsById.containsKey(groupId)) {
					ShotGroup shotGroup = new ShotGroup(groupId);
					groupsById.put(shotGroup, groupId);
				}
				// Defaults of 0 for group and pair mirror Step 1, so combinations line up when the
				// optional columns are absent.
				int group = 0;
				int key = secondTable.getInt(i, secondKeyColumn);
				int pair = 0;
				if(secondPairColumn >= 0) {
					pair = secondTable.getInt(i, secondPairColumn);
				}
				if(secondSlotColumn >= 0) {
					group = secondTable.getInt(i, secondSlotColumn);
				}
				if(rowIndexByKey.containsKey(group, key, pair)) {
					ShotGroup shotGroup = groupsById.get(groupId);
					shotGroup.rowIndices.add(i);
					// Overwritten on every match, so after the loop it holds the first-table row
					// for the group's last matched second-table row.
					shotGroup.matchedRowIndex = rowIndexByKey.get(group, key, pair);
				} else {
					unmatchedRows++;
				}
			}
			ready = true;
		} catch(Exception t) {
			// An exception in either step is handed to ExceptionMonitor and ready stays false;
			// rows already written to the joined table stay there.
			ExceptionMonitor.add(t);
		}
	}
	
	/**
	 * Filled once at class load by the static block below; the constructor uses its entries by
	 * index as column names and messages.
	 */
	private static final String[] lookupStrings;
	static {
		// Each switch state stores the current text at the current index and moves on to the next
		// index and state; state 16 stores the last entry, publishes the array and leaves the
		// loop.
		String[] strings = new String[18];
		int index = 0;
		String text = "";
		decode:
		for(int state = -1;;) {
			switch(state) {
			default:
				strings[index] = text.intern();
				index = 1;
				text = "";
				state = 0;
				break;
			case 0:
				strings[index] = text.intern();
				index = 2;
				text = "";
				state = 1;
				break;
			case 1:
				strings[index] = text.intern();
				index = 3;
				text = "";
				state = 2;
				break;
			case 2:
				strings[index] = text.intern();
				index = 4;
				text = "";
				state = 3;
				break;
			case 3:
				strings[index] = text.intern();
				index = 5;
				text = "";
				state = 4;
				break;
			case 4:
				strings[index] = text.intern();
				index = 6;
				text = "";
				state = 5;
				break;
			case 5:
				strings[index] = text.intern();
				index = 7;
				text = "";
				state = 6;
				break;
			case 6:
				strings[index] = text.intern();
				index = 8;
				text = "";
				state = 7;
				break;
			case 7:
				strings[index] = text.intern();
				index = 9;
				text = "";
				state = 8;
				break;
			case 8:
				strings[index] = text.intern();
				index = 10;
				text = "";
				state = 9;
				break;
			case 9:
				strings[index] = text.intern();
				index = 11;
				text = "";
				state = 10;
				break;
			case 10:
				strings[index] = text.intern();
				index = 12;
				text = "";
				state = 11;
				break;
			case 11:
				strings[index] = text.intern();
				index = 13;
				text = "";
				state = 12;
				break;
			case 12:
				strings[index] = text.intern();
				index = 14;
				text = "";
				state = 13;
				break;
			case 13:
				strings[index] = text.intern();
				index = 15;
				text = "";
				state = 14;
				break;
			case 14:
				strings[index] = text.intern();
				index = 16;
				text = "";
				state = 15;
				break;
			case 15:
				strings[index] = text.intern();
				index = 17;
				text = "";
				state = 16;
				break;
			case 16:
				strings[index] = text.intern();
				lookupStrings = strings;
				break decode;
			}
			// Between states the text is transformed character by character with XOR against a
			// five-character key, cycled by position modulo 5.
			char[] chars = text.toCharArray();
			int length = chars.length;
			for(int pos = 0; pos < length; pos++) {
				chars[pos] = (char)(chars[pos] ^ "\u003E\u0064\u0055\u0065\u004E".charAt(pos % 5));
			}
			text = new String(chars);
		}
	}

}
