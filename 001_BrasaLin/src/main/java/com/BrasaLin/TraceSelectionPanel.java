/*
 * A vertical panel with a four-choice radio button panel at the top, followed by two labelled
 * ParentPanel areas. isOptionOneSelected and isOptionTwoSelected test the radio selection against
 * indices 1 and 2. setTrace only stores the trace, and nothing in this class reads it. Label texts
 * and choices come from the strings table, which the static initializer fills once.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;

import javax.swing.JLabel;

public class TraceSelectionPanel extends LinearLayoutWidget
{
	/**
	 * Both ParentPanels are created with this panel during field initialization, which runs after
	 * the super call and before the rest of the constructor body.
	 */
	protected ParentPanel firstOption = new ParentPanel(this);
	protected ParentPanel secondOption = new ParentPanel(this);
	protected RadioButtonPanel selectionPanel;
	
	protected EnsembleTrace trace;
	
	public boolean isOptionOneSelected()
	{ 
		// Only index 1 counts as option one and only index 2 as option two; any other selected
		// index reports neither option.
		return selectionPanel.getSelectedIndex() == 1;
	}
	public boolean isOptionTwoSelected()
	{
		return selectionPanel.getSelectedIndex() == 2;
	}
	public void setTrace(EnsembleTrace newValue)
	{
		try
		{
			trace = newValue;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	public TraceSelectionPanel()
	{
		super(Direction.Vertical, 0, null);
		
		try
		{
			selectionPanel = new RadioButtonPanel(LinearLayoutWidget.Direction.Vertical,
					strings[4],
					strings[3],
					strings[2],
					strings[1]
					);
			// Components are added in order: radio panel, first label, first option, second label,
			// second option. The labels and radio panel are added with 0 and the two option panels
			// with 10.
			addComponent(selectionPanel, 0);
			
			JLabel label1 = new JLabel(strings[5]);
			// Both labels are made larger by 3 through Tools_FontChanger and drawn in blue, to set
			// them apart from the option panels.
			Tools_FontChanger.changeSizeOfFont(label1, 3);
			label1.setForeground(Color.blue);
			addComponent(label1, 0);
			
			addComponent(firstOption, 10);

			JLabel label2 = new JLabel(strings[0]);
			Tools_FontChanger.changeSizeOfFont(label2, 3);
			label2.setForeground(Color.blue);
			addComponent(label2, 0);
			
			addComponent(secondOption, 10);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}	
	private static final String[] strings;

	// Strings are stored XOR-encoded with a five-character key.
	static
	{
		String[] encoded = { "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for(int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			// As in the other classes, each character's key depends on its position modulo 5, and
			// decoded strings are interned.
			for(int i = 0; i < chars.length; i++)
			{
				int key;
				switch(i % 5)
				{
					case 0:
						key = 118;
						break;
					case 1:
						key = 123;
						break;
					case 2:
						key = 8;
						break;
					case 3:
						key = 49;
						break;
					default:
						key = 86;
						break;
				}
				chars[i] = (char)(chars[i] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}
