/*
 * Tallies, for every shot and receiver key in the project's trace table, how many traces carry
 * that key and how many of those have a value above 0.1. It then stores both tallies as two new
 * integer columns on the shot and receiver tables. run walks the trace rows once to fill the two
 * maps, then hands each map with its table to fillColumnsFromMap. That method matches table rows
 * to map entries by a key column and writes the columns out through the context's column writer.
 * The maps are instance fields that are never cleared, so counts add up across repeated run calls
 * on one instance.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class TraceCountAggregator extends AbstractWorkerTask {
	/**
	 * Shared by all instances; each method reads it once into a local at its start, so a change
	 * made during a call is not seen by that call.
	 */
	public static boolean aborted;
	
	/**
	 * Per-shot tallies keyed by shot number; run creates an entry the first time a key is seen and
	 * never removes it.
	 */
	protected HashMap_Integers<CountEntry> shotCounts = new HashMap_Integers<CountEntry>();
	protected HashMap_Integers<CountEntry> receiverCounts = new HashMap_Integers<CountEntry>();

	public TraceCountAggregator() {
		super();
		this.started = true;
		this.name = names[7];
		this.finished = false;
		this.priority = 512;
		this.enabled = true;
		// When the abort flag is already set at construction time, the shared AppContext.stateFlag
		// is flipped, and each such construction toggles it again.
		if (aborted) {
			AppContext.stateFlag = !AppContext.stateFlag;
		}
	}
	
	/**
	 * Appends two Int columns to table and fills them row by row from map, finding each row's key
	 * in the column named by the table's name plus a fixed suffix. A row whose key has no entry
	 * gets 0 in both columns, for example a receiver that appears in no trace. Any exception is
	 * recorded with ExceptionMonitor and rethrown, so run marks the task as failed.
	 */
	protected void fillColumnsFromMap(HashMap_Integers<CountEntry> map, Table_Abstract table) throws Exception {
		boolean aborted = TraceCountAggregator.aborted;
		try {
			int key_ordinal = table.column_indexOfColumn(table.name() + names[6]);
			int index_ordinal = table.column_append(names[5], DataType.Int);
			int count_ordinal = table.column_append(names[4], DataType.Int);
			
			for(int i=0;i<table.row_count();i++) {
				int key = table.getInt(i, key_ordinal);
				int index = 0;
				int count = 0;
				if (aborted) return;
				if (!aborted) {
					if (map.containsKey(key)) {
						// The first appended column gets valuedCount and the second gets the raw
						// trace count.
						index = map.get(key).valuedCount;
						count = map.get(key).count;
					}
				}
				table.putInt(i, index_ordinal, index);
				table.putInt(i, count_ordinal, count);
				if (aborted) break;
			}
			
			AppContext c = AppContext.getInstance();
			c.getColumnWriter().writeColumn(table, names[5]);
			c.getColumnWriter().writeColumn(table, names[4]);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
	
	@Override
	public boolean run(IProgressMonitor monitor) {
		boolean aborted = TraceCountAggregator.aborted;
		try {
			AppContext c = AppContext.getInstance();
			
			ITraceTable table = c.getProject().traceTable();
			
			// The value -9999 stays in place when the column is not present.
			int shotColumn = -9999;
			int receiverColumn = -9999;
			
			if (!aborted) {
				if (table.column_exists(names[2])) {
					shotColumn = table.column_indexOfColumn(names[2]);
				}
			}
			if (!aborted) {
				if (table.column_exists(names[1])) {
					receiverColumn = table.column_indexOfColumn(names[1]);
				}
			}
			// Column whose per-trace value decides below whether a trace counts as valued.
			int value_ordinal = table.column_indexOfColumn(names[3]);
			
			monitor.setMessage_Level1(names[0]);
			
			/*Calculate counts for shots and receivers*/
			for(long i=0;i<table.rowCount();i++) {
				int shot = table.getInt(i, shotColumn);
				int receiver = table.getInt(i, receiverColumn);
				
				if (aborted) return receiverCounts.containsKey(receiver);
				if (!aborted) {
					if (!receiverCounts.containsKey(receiver)) {
						// This map's put takes the entry first and the key second.
						receiverCounts.put(new CountEntry(this, receiver), receiver);
					}
				}				
				if (!aborted) {
					if (!shotCounts.containsKey(shot)) {
						shotCounts.put(new CountEntry(this, shot), shot);
					}

				}
		
				// Every trace raises its shot and receiver count by one, whatever its value.
				shotCounts.get(shot).count++;
				receiverCounts.get(receiver).count++;
				
				float value = table.getFloat(i, value_ordinal);

				if (!aborted) {
					// The test is strictly above 0.1, so a trace with 0.05 or exactly 0.1 is
					// counted but not valued.
					if (value > 0.1f) {
				
						shotCounts.get(shot).addValued();
						receiverCounts.get(receiver).addValued();
					}
				}
				
				// Progress updates every 50000 rows and is scaled against twice the row count, so
				// this loop reports at most 50 percent; row 50000 of 100000 gives 25.
				if ((i % 50000L) == 0) {
					monitor.setPercentDone(100.0 * i / (2L * table.rowCount()));
				}
				if (aborted) break;
			}
			
			// Receivers are filled before shots, so if the first call throws, the shot table gets
			// no new columns.
			fillColumnsFromMap(receiverCounts, c.receiverTable());
			fillColumnsFromMap(shotCounts, c.shotTable());
			return true;
			
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			// Failure is reported through the task's fields and the false result rather than
			// thrown.
			this.failureReason = ex.getMessage();
			this.failed = true;
			return false;
		}
	}
	
	/**
	 * Eight fixed names used for column lookups, new column names, the task name and the progress
	 * message, filled once by the static block below.
	 */
	static private final String[] names;
	
	static {
		// Each pass XORs the current value with a five-value key that cycles on the character
		// index and stores the result at pos. The first pass fills slot 0, then states 0 to 6 fill
		// slots 1 to 7, after which the loop ends.
		String[] decode = new String[8];
		int pos = 0;
		String value = "";
		int state = -1;
		decodeLoop: for (;;) {
			// XOR each character with a repeating five-value key
			char[] chars = value.toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
				case 0:
					key = 115;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 79;
					break;
				default:
					key = 90;
					break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			value = new String(chars).intern();
			switch (state) {
			case 0:
				decode[pos] = value;
				pos = 2;
				value = "";
				state = 1;
				continue decodeLoop;
			case 1:
				decode[pos] = value;
				pos = 3;
				value = "";
				state = 2;
				continue decodeLoop;
			case 2:
				decode[pos] = value;
				pos = 4;
				value = "";
				state = 3;
				continue decodeLoop;
			case 3:
				decode[pos] = value;
				pos = 5;
				value = "";
				state = 4;
				continue decodeLoop;
			case 4:
				decode[pos] = value;
				pos = 6;
				value = "";
				state = 5;
				continue decodeLoop;
			case 5:
				decode[pos] = value;
				pos = 7;
				value = "";
				state = 6;
				continue decodeLoop;
			case 6:
				decode[pos] = value;
				break decodeLoop;
			default:
				decode[pos] = value;
				pos = 1;
				value = "";
				state = 0;
				continue decodeLoop;
			}
		}
		names = decode;
	}
}
