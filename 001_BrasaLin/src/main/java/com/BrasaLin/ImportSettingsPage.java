/*
 * Lays out a statics-table name, a selector, a mode selector and a form of check box, number
 * field, type list and integer field; initialize then copies their current values into the
 * SegyDictionaryOwner given to the constructor. The labels and list items come from the static
 * strings table, built once when the class loads. isReady lets the page proceed only when the
 * statics name is valid.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ImportSettingsPage extends LinearLayoutWidget implements ComponentLifecycle, ActionListener, GenericObjectListener.Listener
{
	protected SegyDictionaryOwner settings;

	protected ProjectNameWidget staticsTable = new ProjectNameWidget(3, ProjectKind.Statics);

	/**
	 * Instance fields index strings, which works because the static block fills it at class
	 * loading, before any page is built.
	 */
	protected LabeledSelector selector = new LabeledSelector(3, strings[14]);
	
	protected ModeSelector modeSelector = new ModeSelector(3);

	protected JCheckBox checkBox = new JCheckBox(strings[10]);
	protected JTextField doubleField = new JTextField(strings[9]);
	protected JComboBox<String> comboBox = new JComboBox<String>();

	protected JTextField integerField = new JTextField(strings[8]);
	
	public ImportSettingsPage(SegyDictionaryOwner settingOwner)
	{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);

		try
		{
			settings = settingOwner;

			addComponent(staticsTable, 0);

			addComponent(selector, 0);
			
			addComponent(modeSelector, 0);
			
			checkBox.setSelected(false);
	
			// Each form row is a label, a field and a trailing label; row counts up so rows follow
			// the order of these calls.
			GridLayoutWidget form = createGridLayoutWidget(0, strings[12], 0);
			int row = 0;
			
			form.addSimple(row++, new JLabel(" "), checkBox, new JLabel(" "));
			form.addSimple(row++, new JLabel(strings[4]), doubleField, new JLabel(" "));
			form.addSimple(row++, new JLabel(strings[2]), comboBox, new JLabel(strings[7]));
			form.addSimple(row++, new JLabel(strings[13]), integerField, new JLabel(strings[5],JLabel.LEFT));

			// List order decides typeIndex: strings[0] stores 1, strings[15] 2, strings[11] 3,
			// strings[1] 4, strings[6] 5, strings[3] 6.
			comboBox.addItem(strings[0]);
			comboBox.addItem(strings[15]);
			comboBox.addItem(strings[11]);
			comboBox.addItem(strings[1]);
			comboBox.addItem(strings[6]);
			comboBox.addItem(strings[3]);
			
			addStretch(10);
			
			selector.getChangeListener().addListener(this);	
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	public void handleGenericObjectListener(Object sender, Object arg)
	{
	}

	public void actionPerformed(ActionEvent e)
	{
		try {	handleGenericObjectListener(null, null); }
		catch(Exception e0) { ExceptionMonitor.add(e0); }
	}

	@Override
	public void refresh() { }

	@Override
	public GenericObjectListener getListener() { return null; }

	@Override
	public boolean isReady() { try { return staticsTable.isNameValid(); } catch (Exception e) { ExceptionMonitor.add(e); return false; } }

	static
	{
		// Sixteen slots, 0 to 15, covering every index the fields and form use.
		String[] decoded = new String[16];

		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		decoded[3] = decode("");
		decoded[4] = decode("");
		decoded[5] = decode("");
		decoded[6] = decode("");
		decoded[7] = decode("");
		decoded[8] = decode("");
		decoded[9] = decode("");
		decoded[10] = decode("");
		decoded[11] = decode("");
		decoded[12] = decode("");
		decoded[13] = decode("");
		decoded[14] = decode("");
		decoded[15] = decode("");

		strings = decoded;
	}
	private static final String[] strings;

	// XOR-decodes an embedded string with a repeating five-value key
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 42; break;
				case 1: key = 74; break;
				case 2: key = 21; break;
				case 3: key = 76; break;
				default: key = 75; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded texts share one String instance.
		return new String(chars).intern();
	}

	@Override
	public void initialize()
	{
		try
		{
			// Nothing here runs at construction: the owner keeps its own values until a caller
			// invokes initialize, and a null owner makes this first assignment fail, logged with
			// nothing copied.
			settings.selection = selector.getSelection();

			settings.statics = staticsTable.getNameText();

			settings.mode = modeSelector.getMode();

			// The entered number is read as a double and narrowed to float for the owner.
			settings.factor = (float) Tools_Widget.extractDouble(doubleField, 25.0, 10.0, 200.0);

			settings.enabled = checkBox.isSelected();

			// Index 0 becomes typeIndex 1; with no item chosen the index is -1, giving 0.
			settings.typeIndex = 1 + comboBox.getSelectedIndex();

			settings.limit = Tools_Widget.extractInteger(integerField, 0, 0, 100000);
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	@Override
	public void dispose() { }
}
