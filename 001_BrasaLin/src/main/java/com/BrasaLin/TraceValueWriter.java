/*
 * Copies one header value from each trace of the current parameters into the shot or receiver
 * table, records each written value with the statistics collector, and then clears the matching
 * side of the shared counter object. applyShotValues and applyReceiverValues take the same steps
 * and differ only in the index map, target table, statistics label and clear call they use. Title,
 * suffix and key name come from a fixed table of eight strings filled once in the static block.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceValueWriter extends StationValueTool implements ChoiceListener {



	@Override
	public String getTitle() {
		return strings[0];
	}

	@Override
	public String getSuffix() {
		return strings[6];
	}
	
	@Override
	public String getKeyName() {
		return strings[5];
	}

	@Override
	public boolean isActive() {
		return true;
	}

	public TraceValueWriter() {
		super(2000);
	}

	
	@SuppressWarnings({ "unused" })
	@Override
	public void applyShotValues() {
		// The debug flag is read once; when it is set, the null check on the counters is skipped
		// and the loop exits on its first trace without writing.
		boolean disabled = DebugSettings.disabled;
		try {
			// With no traces, nothing is written and the counters are not cleared.
			if (params.traceCount() < 1) return;
			
			AppContext c = AppContext.getInstance();
			DelaySolution counters = c.getCounters();
			if (!disabled) {
				if (counters == null) return;
			}
			
			HashMap_Integers map = counters.shotCounts;
			// Position of the header entry to read, looked up once by its two names and reused for
			// every trace.
			int index = params.dictionary().getEntryIndex(strings[2], strings[3]);
			HashMap_Integer rowByTrace = c.getShotIndexMap();
			Table_Abstract table = c.shotTable();
			int count_ordinal = table.column_indexOfColumn(strings[1]);
			
			for(int i=0;i<params.traceCount();i++) {
				EnsembleTrace trace = params.trace(i);
				// Maps the trace's StackTraceID to its row in the shot table.
				int row = rowByTrace.get(trace.StackTraceID);
				double value = trace.header().getDouble(index);
				
				if (disabled) return;
				if (!disabled) {
					// Both bounds are exclusive: 2999.5 is written, while 3000.0 or -3000.0 leaves
					// the row's earlier value in place.
					if ((value > -3000.0) && (value < 3000.0)) {
				
						table.putDouble(row, count_ordinal, value);
						statistics().record(strings[7], strings[1], trace.StackTraceID, value);
					} 
				}
				if (disabled) break;
			}
			// Reached only when the loop runs to the end; an exception before this point leaves
			// the shot counts in place, since the catch only records it and does not rethrow.
			counters.clearShots();
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	@SuppressWarnings({ "unused" })
	@Override
	public void applyReceiverValues() {
		boolean disabled = DebugSettings.disabled;
		try {
			if (params.traceCount() < 1) return;
			
			AppContext c = AppContext.getInstance();
			DelaySolution counters = c.getCounters();
			if (!disabled) {
				if (counters == null) return;
			}
			HashMap_Integers map = counters.receiverCounts;
			int index = params.dictionary().getEntryIndex(strings[2], strings[3]);
			HashMap_Integer rowByTrace = c.getReceiverIndexMap();
			Table_Abstract table = c.receiverTable();
			int count_ordinal = table.column_indexOfColumn(strings[1]);
			
			for(int i=0;i<params.traceCount();i++) {
				EnsembleTrace trace = params.trace(i);
				int row = rowByTrace.get(trace.StackTraceID);
				double value = trace.header().getDouble(index);
				
				if (disabled) return;
				if (!disabled) {
					if ((value > -3000.0) && (value < 3000.0)) {
				
						table.putDouble(row, count_ordinal, value);
						statistics().record(strings[4], strings[1], trace.StackTraceID, value);
					} 
				}
				if (disabled) break;
			}
			counters.clearReceivers();
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	/**
	 * Eight strings for the title, suffix, key name, header lookup, target column and statistics
	 * labels, filled by the same slot-by-slot XOR pass used in TraceCountAggregator.
	 */
	static private final String[] strings;
	
	static {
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
					key = 107;
					break;
				case 1:
					key = 62;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 85;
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
		strings = decode;
	}
}
