/*
 * An integer JSpinner over a SpinnerNumberModel; its constructor and value accessors report
 * exceptions to ExceptionMonitor instead of throwing them.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IntSpinner extends JSpinner
{
	public IntSpinner(int Value, int min, int max, int step)
	{
		try
		{
			setModel(new SpinnerNumberModel(Value, min, max, step));
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	public void setIntValue(int newValue)
	{
		try
		{
			((SpinnerNumberModel)getModel()).setValue(newValue);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	public int getIntValue()
	{
		try
		{
			Number value = ((SpinnerNumberModel)getModel()).getNumber();
			return value.intValue();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
		// This line is reached only after an exception, so a returned 0 looks the same as a real
		// value of 0.
		return 0;
	}
}
