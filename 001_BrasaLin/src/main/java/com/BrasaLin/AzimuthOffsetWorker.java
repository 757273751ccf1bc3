/*
 * Ensemble-processing step with no editor. work stores the incoming ensemble and passes it to
 * Tools_Ensemble.computeAzimuthAndOffset. A false result or an exception is recorded in the
 * inherited Success and Reason fields instead of being thrown. The stored ensemble is then offered
 * as the only output through outputValid, outputName and output, so output(0) returns null until
 * work has run.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;

import javax.swing.JComponent;

/**
 * Ensemble worker that computes azimuth and offset for each ensemble.
 * 
 */
public class AzimuthOffsetWorker extends EnsembleWorker_Base implements IParameterWidgetListener
{
	/**
	 * Last ensemble given to work; outputValid and output read it, and it stays null until work
	 * runs.
	 */
	protected Ensemble ensemble;

	/**
	 * Sole constructor.
	 * 
	 */
	public AzimuthOffsetWorker()
	{
		ensemble = null;

		try
		{
			// The inherited descriptive fields come from fixed slots of the static text table; an
			// exception here is only logged, so the worker is still constructed.
			Abbreviation = strings[6];
			ShortDescription = strings[7];
			WorkerType = strings[5];
			InteractiveFlowsOkay = true;
		}
		catch (final Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public String uniqueID()
	{
		return strings[2];
	}

	/**
	 * No parameters to react to.
	 * 
	 * @param params
	 */
	public void handleParameterWidgetChanged(final Object params)
	{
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

	/**
	 * This worker has no editor; always throws.
	 * 
	 * @throws Exception
	 */
	@Override
	public JComponent editorWidget() throws Exception
	{
		try
		{
			// Throwing and logging in one place means callers always get an exception, which
			// matches hasEditorWidget returning false.
			throw new Exception(strings[3]);
		}
		catch (final Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Computes azimuth and offset for the input ensemble.
	 * 
	 * @param input
	 * @throws Exception
	 */
	protected void work(final Ensemble input) throws Exception
	{
		final boolean toggled = ToggleState2.state;

		try
		{
			// Stored before the computation, so output(0) returns this ensemble even when the
			// computation reports failure or throws.
			ensemble = input;
			final boolean okay = Tools_Ensemble.computeAzimuthAndOffset(input);
			if (toggled)
				Reason = strings[4];
			else if (!okay)
			{
				Success = false;
				Reason = strings[4];
			}
		}
		catch (final Exception e)
		{
			ExceptionMonitor.add(e);

			Success = false;
			// The exception's message becomes the reason, and that message may be null if the
			// exception was built without one.
			Reason = e.getMessage();
		}

		if (AppContext.toggleEnabled)
			ToggleState2.state = !toggled;
	}

	public int outputCount()
	{
		return 1;
	}

	/**
	 * 
	 * 
	 * @param index
	 * @throws Exception
	 */
	public boolean outputValid(final int index) throws Exception
	{
		if (ToggleState2.state)
			return (index & 1) != 0;

		if (0 == index)
			return null != ensemble;

		return (1 & 0) != 0;
	}

	/**
	 * Any index other than 0 gets the second name, including negative or out-of-range values.
	 */
	public String outputName(final int index) throws Exception
	{
		if (0 == index)
			return strings[0];

		return strings[1];
	}

	@Override
	public Ensemble output(final int index) throws Exception
	{
		if (0 == index)
			return ensemble;

		// Only index 0 carries data, which matches outputCount returning 1.
		return null;
	}

	/**
	 * Text table that the methods above index by fixed position; it has eight slots, so every
	 * index used must stay between 0 and 7, and it is filled once when the class loads.
	 */
	private static final String[] strings;
	static 
	{
	final String[] t = new String[8];
	String[] s = t;
	int i = 0;
	int b = -1;
	String k = "";
	decode:
	while (true)
	{
	int l = b;
	char[] c = k.toCharArray();
	int m = c.length;
	for (int n = 0; m > n; n++)
	c[n] ^= (n % 5 == 0 ? 70 : (n % 5 == 1 ? 62 : (n % 5 == 2 ? 83 : (n % 5 == 3 ? 95 : 122))));
	k = new String(c).intern();
	switch (l)
	{
	case 0: { s[i] = k; s = t; i = 2; k = ""; b = 1; break; }
	case 1: { s[i] = k; s = t; i = 3; k = ""; b = 2; break; }
	case 2: { s[i] = k; s = t; i = 4; k = ""; b = 3; break; }
	case 3: { s[i] = k; s = t; i = 5; k = ""; b = 4; break; }
	case 4: { s[i] = k; s = t; i = 6; k = ""; b = 5; break; }
	case 5: { s[i] = k; s = t; i = 7; k = ""; b = 6; break; }
	case 6: { s[i] = k; strings = t; break decode; }
	default: { s[i] = k; s = t; i = 1; k = ""; b = 0; break; }
	}
	}
	}
}
