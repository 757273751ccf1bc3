/*
 * Builds a small control group of two check boxes and a string combo list for a comparison split
 * pane. Both check boxes report to the one action listener the caller passes in, and combo list
 * changes go to the generic listener, so the caller decides what each toggle or selection does.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class CheckBoxPanel 
{
	/**
	 * Label table filled once by the static block at class load and read only by the constructor.
	 */
	private static final String[] strings;

	static 
	{
		String[] decoded=new String[2];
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
					key=0x14;
					break;
			    case 1: 
					key=0x29;
					break;
			    case 2: 
					key=0x20;
					break;
			    case 3: 
					key=0x20;
					break;
			    default:
					key=0x32;
					break;
			    }
			    cs[pos]=(char)(cs[pos]^key);
			}
			decoded[i]=(new String(cs)).intern();
			switch (step)
			{
			case 0:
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
	public JCheckBox firstCheckBox;
	public JCheckBox secondCheckBox;
	public ComboStringListWrapper comboList;
	/**
	 * Not assigned here, so both series stay null until other code sets them.
	 */
	protected ChartSeries leftSide;
	protected ChartSeries rightSide;
	final ComparisonSplitPane model;

	public CheckBoxPanel
		    (ComparisonSplitPane comparisonSplitPane,
		     ActionListener actionlistener,
		     GenericObjectListener.Listener listener)
	{
		model = comparisonSplitPane;
		// The first box takes the second table entry and the second box the first, so swapping
		// these indexes swaps the labels.
		this.firstCheckBox = new JCheckBox(strings[1]);
		this.secondCheckBox = new JCheckBox(strings[0]);
		this.comboList = new ComboStringListWrapper();
		this.firstCheckBox.addActionListener(actionlistener);
		this.secondCheckBox.addActionListener(actionlistener);
		this.comboList.listener().addListener(listener);
	}
}
