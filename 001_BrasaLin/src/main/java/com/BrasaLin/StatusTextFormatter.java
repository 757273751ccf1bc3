/*
 * Formats the status text for an ensemble cursor. Each call to toString reads the cursor state,
 * picks the primary or secondary axis, and, when the cursor index is in range, joins the data
 * label, the axis value formatted to a pattern and the item number. An index out of range gives
 * just the label, and any failure gives a fixed fallback text.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class StatusTextFormatter 
{
	private static final String[] strings;

	static 
	{
		String[] decoded=new String[5];
		int i=0;
		String string="";
		int step=-1;
		while (true)
		{
			char[] cs=string.toCharArray();
			for (int pos=0; pos<cs.length; pos++)
			{
			    int key;
			    switch (pos%5)
			    {
			    case 0:
					key=0x2d;
					break;
			    case 1: 
					key=0x3;
					break;
			    case 2: 
					key=0x61;
					break;
			    case 3: 
					key=0x60;
					break;
			    default:
					key=0x19;
					break;
			    }
			    cs[pos]=(char)(cs[pos]^key);
			}
			decoded[i]=(new String(cs)).intern();
			switch (step)
			{
			case 0:
				i=2;
				string="";
				step=1;
				continue;
			case 1:
				i=3;
				string="";
				step=2;
				continue;
			case 2:
				i=4;
				string="";
				step=3;
				continue;
			case 3:
				break;
			default:
				i=1;
				string="";
				step=0;
				continue;
			}
			break;
		}
		strings=decoded;
	}
	EnsembleSource source;
	DataKind label;
	EnsembleCursor cursor;

	public StatusTextFormatter(EnsembleSource source, 
    				   EnsembleCursor cursor)
	{
		this.cursor = cursor;
		this.source = source;
		// The data kind is read once here, so later calls use this label.
		this.label = source.getDataKind();
	}
	
	public EnsembleSource getSource()
	{
		return this.source;
	}

	@Override
	public String toString()
	{
		try
		{
			String retValue = "";
			CursorState state = this.cursor.getState();
			int n=0;
			double d=0.0;
			
			// state.primary is a Boolean; if it is null the unboxing throws, and the catch below
			// returns the fallback text.
			if (state.primary.booleanValue())
			{
				int count=this.cursor.getPrimaryCount();
				// The index must be in [0, count); for example index -1 or index equal to count
				// shows only the label, with no value or number.
				if (state.index>=0&&state.index<count)
				{
					d=this.source.getPrimaryValue(state.index);
					n=this.source.getPrimaryNumber(state.index);
					// Primary and secondary lines use the same value pattern and separator but
					// different separators before the number.
					retValue = this.label.toString()+strings[3]+String.format(strings[0],d)+strings[4]+Integer.toString(n);
				}
				else
					retValue = this.label.toString();
			}
			else
			{
				int count=this.cursor.getSecondaryCount();
				if (state.index>=0&&state.index<count)
				{
					d=this.source.getSecondaryValue(state.index);
					n=this.source.getSecondaryNumber(state.index);
					retValue = this.label.toString()+strings[3]+String.format(strings[0],d)+strings[2]+Integer.toString(n);
				}
				else
					retValue = this.label.toString();
			}
			
			return (retValue);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			// A fallback entry from the table is returned instead of throwing, so callers always
			// get a string.
			return (strings[1]);
		}
	}
}
