/*
 * Computes corrected times per trace and writes them into the shot or receiver table: for each
 * trace in the current ensemble it takes a base time and a delta from the trace header, scales the
 * delta by a percentage read from a widget, and stores the sum, clamped at zero, in the table
 * column derived from columnKey. updateSourceTimes and updateReceiverTimes follow the same steps
 * and differ only in the index map, table and header group they use. Each stored value is also
 * passed to the value recorder under that group name. Both rely on ensemble, columnKey and
 * percentageWidget inherited from StationTimeTool being set beforehand.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;

public class TraceTimeUpdater extends StationTimeTool implements ChoiceListener
{
	@Override
	public String getDisplayName()
	{
		return lookupStrings[8];
	}
	
	@Override
	public String getUnitName()
	{
		return lookupStrings[9];
	}
	
	@Override
	public String getGroupName()
	{
		return lookupStrings[7];
	}
	
	@Override
	public boolean isEnabled()
	{
		return true;
	}
	
	public TraceTimeUpdater()
	{
		super(1000);
	}
	
	@Override
	public void updateSourceTimes()
	{
		try {
			// An empty ensemble writes nothing and returns before any table or column lookup.
			if (ensemble.traceCount() < 1) {
				return;
			}
			
			AppContext ac = AppContext.getInstance();
			
			String columnName = Pecos.getColNameDT(columnKey);
			ensemble.dictionary().getEntryIndex(lookupStrings[6], lookupStrings[4]);
			// The delta comes from a header group shared by both directions, while the base time
			// is read from the source-side group.
			int deltaEntry = ensemble.dictionary().getEntryIndex(lookupStrings[0], lookupStrings[1]);
			int baseEntry = ensemble.dictionary().getEntryIndex(lookupStrings[6], lookupStrings[5]);
			
			// Maps a trace's StackTraceID to its row index in the shot table.
			HashMap_Integer m = ac.getShotIndexMap();
			Table_Abstract t = ac.shotTable();
			
			// The widget's percentage becomes a fraction, for example 50 gives a factor of 0.5.
			double factor = 0.01 * Tools_Widget.extractDouble(percentageWidget, 50.0, 10.0, 100.0);
			
			// The column is found by the name Pecos derives from columnKey, and every accepted
			// trace writes into it.
			int column = t.column_indexOfColumn(columnName);
			
			// loop over traces and store the corrected time
			for (int i = 0; i < ensemble.traceCount(); i++) {
				EnsembleTrace trace = ensemble.trace(i);
				int idx = m.get(trace.StackTraceID);
				double delta = trace.header().getDouble(deltaEntry);
				double base = trace.header().getDouble(baseEntry);
				
				// suppress unrealistic traveltimes (like -999 etc.)
				if ((delta > -300) && (delta < 300)) {
					// The bounds are exclusive, so a delta of exactly -300 or 300 is skipped too,
					// and a skipped trace leaves its table row as it was.
					double offset = base;
					double shift = factor * delta;
					// Worked example with factor 0.5: base 120 and delta 40 give 120 + 20 = 140;
					// base 10 and delta -40 give -10, which is clamped so 0 is stored.
					double corrTime = Math.max(offset + shift, 0.0);
					
					// Prints trace ID, base, delta and corrected time to standard output for each
					// accepted trace.
					System.out.println(String.format(lookupStrings[3],
							trace.StackTraceID, base, delta, corrTime));
					
					t.putDouble(idx, column, corrTime);
					// Records the same value keyed by group, column and trace ID, so the recorder
					// matches what went into the table.
					valueRecorder().record(lookupStrings[6], columnName, trace.StackTraceID, corrTime);
				}
			}
		}
		catch (Exception ex) {
			// Any failure ends the loop, and rows written before it keep their new values.
			ExceptionMonitor.add(ex);
		}
	}
	
	@Override
	public void updateReceiverTimes()
	{
		try {
			if (ensemble.traceCount() < 1) {
				return;
			}
			
			AppContext ac = AppContext.getInstance();
			
			String columnName = Pecos.getColNameDT(columnKey);
			ensemble.dictionary().getEntryIndex(lookupStrings[2], lookupStrings[4]);
			// Same delta entry as for sources, but the base time is read from the receiver-side
			// header group.
			int deltaEntry = ensemble.dictionary().getEntryIndex(lookupStrings[0], lookupStrings[1]);
			int baseEntry = ensemble.dictionary().getEntryIndex(lookupStrings[2], lookupStrings[5]);
			
			double factor = 0.01 * Tools_Widget.extractDouble(percentageWidget, 50.0, 10.0, 100.0);
			
			// Receiver rows are located through the receiver index map, keyed by the trace's
			// StackTraceID.
			HashMap_Integer m = ac.getReceiverIndexMap();
			Table_Abstract t = ac.receiverTable();
			
			int column = t.column_indexOfColumn(columnName);
			
			// loop over traces and store the corrected time
			for (int i = 0; i < ensemble.traceCount(); i++) {
				EnsembleTrace trace = ensemble.trace(i);
				int idx = m.get(trace.StackTraceID);
				double delta = trace.header().getDouble(deltaEntry);
				double base = trace.header().getDouble(baseEntry);
				
				// suppress unrealistic traveltimes (like -999 etc.)
				if ((delta > -300) && (delta < 300)) {
					double offset = base;
					double shift = factor * delta;
					// Same clamp as for sources: a negative sum is stored as 0.
					double corrTime = Math.max(offset + shift, 0.0);
					
					System.out.println(String.format(lookupStrings[3], trace.StackTraceID, base, delta, corrTime));
					
					t.putDouble(idx, column, corrTime);
					valueRecorder().record(lookupStrings[2], columnName, trace.StackTraceID, corrTime);
				}
			}
		}
		catch (Exception ex) {
			// As with sources, an exception ends the pass and leaves earlier rows updated.
			ExceptionMonitor.add(ex);
		}
	}
	private static final String[] lookupStrings;

	static {
		// Builds the ten-entry string table: each pass XORs the characters with a key that repeats
		// every five positions, interns the result into the current slot, and the state switch
		// fills slots 0 through 9 in order before assigning the array to lookupStrings.
		String[] encodedStrings = new String[10];
		String[] target = encodedStrings;
		int slot = 0;
		String encoded = "";
		int nextState = -1;
		while (true) {
			int state = nextState;
			char[] source = encoded.toCharArray();
			int length = source.length;
			char[] chars = source;
			for (int pos = 0; (length = length) > pos; pos++) {
				char[] output = chars;
				char[] input = chars;
				int charIndex = pos;
				char current = input[charIndex];
				int keyIndex = pos;
				char key;
				switch (keyIndex % 5) {
				case 0:
					key = 7;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 121;
					break;
				}
				output[charIndex] = (char) (current ^ key);
			}
			String decoded = new String(chars).intern();
			int decodedLength = length;
			switch (state) {
			case 0:
				target[slot] = decoded;
				target = encodedStrings;
				slot = 2;
				encoded = "";
				nextState = 1;
				continue;
			case 1:
				target[slot] = decoded;
				target = encodedStrings;
				slot = 3;
				encoded = "";
				nextState = 2;
				continue;
			case 2:
				target[slot] = decoded;
				target = encodedStrings;
				slot = 4;
				encoded = "";
				nextState = 3;
				continue;
			case 3:
				target[slot] = decoded;
				target = encodedStrings;
				slot = 5;
				encoded = "";
				nextState = 4;
				continue;
			case 4:
				target[slot] = decoded;
				target = encodedStrings;
				slot = 6;
				encoded = "";
				nextState = 5;
				continue;
			case 5:
				target[slot] = decoded;
				target = encodedStrings;
				slot = 7;
				encoded = "";
				nextState = 6;
				continue;
			case 6:
				target[slot] = decoded;
				target = encodedStrings;
				slot = 8;
				encoded = "";
				nextState = 7;
				continue;
			case 7:
				target[slot] = decoded;
				target = encodedStrings;
				slot = 9;
				encoded = "";
				nextState = 8;
				continue;
			case 8:
				target[slot] = decoded;
				lookupStrings = encodedStrings;
				break;
			default:
				target[slot] = decoded;
				target = encodedStrings;
				slot = 1;
				encoded = "";
				nextState = 0;
				continue;
			}
			break;
		}
	}
}
