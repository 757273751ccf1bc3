/*
 * Wraps one ensemble-processing step: setHeaderName stores a header name in the parameter tree,
 * and work later reads it back and asks the current project's trace table to merge that header
 * value for the given ensemble. The ensemble given to work is kept in a field and exposed as the
 * single output, so outputValid and output reflect the last non-null ensemble passed to work. No
 * editor widget is offered, so the header name has to be supplied through setHeaderName.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;

public class MergeHeaderWorker extends EnsembleWorker_Base
{
	/**
	 * Last non-null ensemble passed to work; it stays null until then, which is what
	 * outputValid(0) reports.
	 */
	protected Ensemble ensemble = null;
	
	public MergeHeaderWorker()
	{
		// Descriptive fields come from the static string table; any failure is handed to
		// ExceptionMonitor instead of being thrown, so construction still completes.
		try {
			Abbreviation = lookupStrings[2];
			ShortDescription = lookupStrings[1];
			WorkerType = lookupStrings[3];
			RequiresRefractionStaticsProject = true;
			InteractiveFlowsOkay = false;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	@Override
	public String uniqueID()
	{
		return lookupStrings[4];
	}
	
	public void setHeaderName(String headerName)
	{
		try {
			// Stored under the same key that work reads, so this must be called before work for
			// the merge to use the name.
			m_parameterTree.string_put(lookupStrings[0], headerName);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	@Override
	public void getParametersFromWidget()
	{
		
	}
	
	@Override
	public boolean hasEditorWidget()
	{
		return false;
	}
	
	@Override
	public JComponent editorWidget()
		throws Exception
	{
		return null;
	}
	
	protected void work(Ensemble ensemble)
		throws Exception
	{
		try {
			// A null ensemble returns early without touching the stored field, so the outputs keep
			// describing the previous ensemble.
			if (ensemble == null) {
				return;
			}
			
			this.ensemble = ensemble;
			
			// Falls back to an empty name when setHeaderName was never called.
			String headerName = m_parameterTree.string_get(lookupStrings[0], "");
			
			AppContext ac = AppContext.getInstance();
			
			// Without an open project the merge is skipped and no failure is flagged.
			if (ac.hasProject()) {
				ac.getProject().traceTable().mergeHeaderValue(this.ensemble, headerName);
			}
		}
		catch (Exception ex) {
			// Errors do not propagate; they mark the step failed and use the exception message as
			// its reason.
			ExceptionMonitor.add(ex);
			
			Success = false;
			Reason = ex.getMessage();
		}
	}
	
	public int outputCount()
	{
		return 1;
	}
	
	public boolean outputValid(int idx)
		throws Exception
	{
		try {
			// Only index 0 exists, matching outputCount of 1.
			if (idx == 0) {
				return ensemble != null;
			}
			
			return false;
		}
		catch (Exception ex) {
			throw ex;
		}
	}
	
	public String outputName(int idx)
		throws Exception
	{
		try {
			switch (idx) {
				case 0:
					return lookupStrings[5];
					
				// Any index other than 0 gets the name in slot 6 instead of an error.
				default:
					return lookupStrings[6];
			}
		}
		catch (Exception ex) {
			throw ex;
		}
	}
	
	@Override
	public Ensemble output(int idx)
		throws Exception
	{
		try {
			switch (idx) {
				case 0:
					return this.ensemble;
			}
			
			return null;
		}
		catch (Exception ex) {
			throw ex;
		}
	}
	private static final String[] lookupStrings;

	static {
		// Builds the seven-entry string table: each pass XORs the characters of the current
		// encoded text with a key that repeats every five positions, interns the result and stores
		// it in the current slot. The state switch starts at slot 0 through the default branch,
		// moves one slot per pass and, after slot 6, assigns the filled array to lookupStrings.
		String[] encodedStrings = new String[7];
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
					key = 69;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 75;
					break;
				default:
					key = 55;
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
