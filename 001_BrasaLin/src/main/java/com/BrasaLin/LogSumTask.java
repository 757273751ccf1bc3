/*
 * A computation task that sums the natural and base-10 logarithms of 1+i+j over a nested loop and
 * keeps each sum at or below 1E10 by repeatedly dividing it by 10. getDefaultParameters writes the
 * two loop bounds into the shared parameters tree, and runComputation reads them back with the
 * same defaults. The loop returns early when it sees either FileStore.stopped or stopRequested.
 * saveDataPath saves a new FileStore in a fresh session directory and stores that file's path in
 * the task's parameters.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

/**
* Repeatedly sums natural and base 10 logarithms, scaling each sum down by 10 whenever it exceeds 1E10.
*/
public class LogSumTask extends BaseTask {
	
	/**
	 * Saves a new store file in the session directory and records its path in the default parameters.
	 */	
	public static void saveDataPath(LogSumTask task) {
		// saveDataPath calls task.getDefaultParameters(), so both loop bounds are reset to their
		// defaults before the path is stored. Any exception goes to ExceptionMonitor, and then no
		// path is recorded.
		try {
			String sessionPath = WorkspaceManager.getInstance().createSessionDirectory();
			String filePath = sessionPath + File.separator + strings[1];
			FileStore.save(filePath, new FileStore());
			task.getDefaultParameters().string_put(strings[0], filePath);
		}
		catch (Exception exp) {
			ExceptionMonitor.add(exp);
		}
	}

	@Override
	/**
	 * Set a number of default parameters
	 */
	public ParameterTree getDefaultParameters() {
		try {
			// Each call overwrites both bounds, so values put earlier under these keys are
			// replaced.
			parameters.int_put(strings[3], 2000);
			parameters.int_put(strings[2], 1000000);
		}
		catch (Exception exp) {
			ExceptionMonitor.add(exp);
		}
		return parameters;
	}

	@Override
	public String getName() {
		return (strings[4]);
	}
	
	@Override
	public void runComputation() throws Exception {
		// The flag is read once here and refreshed only inside the inner loop, so a stop set
		// before the run starts is caught at the first outer check.
		boolean stop = FileStore.stopped;
		try {			
			double logSum = 0.0d;
			double log10Sum = 0.0d;
			int maxI = parameters.int_get(strings[3], 2000);
	        int maxJ = parameters.int_get(strings[2], 1000000);
            // i runs from 1 to maxI inclusive, and j runs from 1 to maxJ - 1, so the defaults give
            // 2000 × 999999 terms per sum.
            for (int i = 1; i <= maxI; ++i) {
                if(stop){return;}
            	if(stopRequested){return;}
                for (int j = 1; j < maxJ; ++j) {
                    stop = FileStore.stopped;
	                // The argument is at least 3, so both logarithms are positive and the sums
	                // only grow between divisions.
	                double log = Math.log(1.0d + i + j);
	                double log10 = Math.log10(1.0d + i + j);
	                logSum += log;
                    if(stop){return;}
	                log10Sum += log10;
                    // Each term is small, at most ln(1002000) ≈ 13.8, so one division usually
                    // suffices; for example, 1.00000000001E10 becomes about 1E9.
                    while(logSum > 10000000000.0d){
                        logSum = logSum / 10.0d;
                        if(stop){return;}
                    }
                    while(log10Sum > 10000000000.0d){
                        log10Sum = log10Sum / 10.0d;
                        if(stop){return;}
                    }
                }
            }
		}
		catch(Exception exp){
			// The exception is rethrown unchanged, so the caller sees the failure.
			throw(exp);
		}
	}	

	@Override
	public void reset() {
	}

	private static final String[] strings;

	static {
		String[] tempArray = { "", "", "", "", "" };
		// Each string is stored masked with a repeating XOR pattern and decoded once here.
		strings = new String[tempArray.length];
		for (int index = 0; index < tempArray.length; index++) {
			char[] chars = tempArray[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				// The mask depends on the character's position modulo 5, so positions 0 and 5 use
				// the same mask.
				switch (pos % 5) {
					case 0:
						mask = 28;
						break;
					case 1:
						mask = 95;
						break;
					case 2:
						mask = 121;
						break;
					case 3:
						mask = 91;
						break;
					default:
						mask = 40;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			// intern() makes equal decoded texts share one instance.
			strings[index] = new String(chars).intern();
		}
	}	
}
