/*
 * Creates input widgets for a PickEditor and offers getters that read them: a check box, a unit
 * combo, a choice list, and minimum and maximum text fields. Captions and unit entries come from
 * decoded class constants, and getSelectedUnit maps the selected combo index back to those same
 * constants.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SettingsPanel
	{
	final PickEditor parentPanel;
	public JCheckBox enabledCheckBox;
	public JComboBox<String> unitCombo;
	public ComboStringListWrapper choiceList;
	public JTextField minValueField;
	public JTextField maxValueField;
	private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode("") };


	public SettingsPanel(PickEditor parentPanel)
		{
		this.parentPanel = parentPanel;
		enabledCheckBox = new JCheckBox(strings[4]);
		unitCombo = new JComboBox<String>();
		choiceList = new ComboStringListWrapper();
		minValueField = new JTextField("");
		maxValueField = new JTextField(strings[3]);
		// getSelectedUnit depends on this order of entries: index 0 maps to strings[1], index 1 to
		// strings[0], and any other index to strings[2].
		unitCombo.addItem(strings[1]);
		unitCombo.addItem(strings[0]);
		unitCombo.addItem(strings[2]);
		unitCombo.setSelectedIndex(0);
		} //end SettingsPanel()


	public double getMinValue()
		{
		// Reads the field through Tools_Widget.extractDouble with the arguments 0, -1E30 and 1E30;
		// getMaxValue does the same for the maximum field.
		return Tools_Widget.extractDouble(minValueField,0,-1E30,1E30);
		} //end getMinValue()


	public double getMaxValue()
		{
		return Tools_Widget.extractDouble(maxValueField,0,-1E30,1E30);
		} //end getMaxValue()


	public String getSelectedChoice()
		{
		try {
			return choiceList.getSelectedString();
			}
		catch( Exception e ) { ExceptionMonitor.add(e); }
		// Returns null after the wrapper's exception is reported.
		return null;
		} //end getSelectedChoice()

	public String getSelectedUnit()
		{
		int index = unitCombo.getSelectedIndex();
		// When ModeFlags.mode is 0, index 0 returns at once; every other case falls through to the
		// same mapping, so an unselected combo (index -1) yields strings[2].
		if( 0 == ModeFlags.mode )
			{
			if( 0 == index )
				return strings[1];
			index = unitCombo.getSelectedIndex();
			}
		if( 1 == index )
			return strings[0];
		return 0 == index ? strings[1] : strings[2];
		} //end getSelectedUnit()


	//strings are stored XOR-encoded with a repeating 5-value key
	private static String decode( String encoded )
		{
		char[] chars = encoded.toCharArray();
		for( int i=0; i < chars.length; i++ )
			{
			int key;
			switch( i % 5 )
				{
				case 0: key = 18; break;
				case 1: key = 51; break;
				case 2: key = 63; break;
				case 3: key = 97; break;
				default: key = 46; break;
				}
			chars[i] = (char)(chars[i] ^ key);
			}
		return new String(chars).intern();
		} //end decode()


	} //end SettingsPanel
