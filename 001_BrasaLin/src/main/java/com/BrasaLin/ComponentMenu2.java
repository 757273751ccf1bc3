/*
 * Adds one menu with two items to a given menu bar, and when either item is chosen it asks the
 * shared component manager to show a HistoryLogPanel or a TraceValueWriter. The constructor builds
 * the items through addItem, which registers this object as their listener, so actionPerformed
 * tells the items apart by comparing the event source with the two stored fields. Exceptions
 * during setup or dispatch are passed to ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ComponentMenu2 implements ActionListener
	{
	protected JMenu menu = new JMenu(strings[0]);
	protected JMenuItem showXdbItem;
	protected JMenuItem showUdbItem;
	private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode("") };


	public ComponentMenu2(JMenuBar menuBar)
		{
		// If adding to the menu bar throws, both item fields stay null and no later event matches
		// either branch.
		try {
			menuBar.add(menu);
			showXdbItem = addItem(menu,strings[1]);
			showUdbItem = addItem(menu,strings[4]);
			}
		catch( Exception e ) { ExceptionMonitor.add(e); }
		}


	/**
	 * Returns null, after reporting, if creating or registering the item throws.
	 */
	protected JMenuItem addItem( JMenu menu, String caption )
		{
		try {
			JMenuItem item = new JMenuItem(caption);
			menu.add(item);
			item.addActionListener(this);
			return item;
			}
		catch( Exception e ) { ExceptionMonitor.add(e); }
		return null;
		}


	@Override
	public void actionPerformed( ActionEvent ae )
		{
		try {
			IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
			
			// While HistoryLogPanel.active is set, the first item opens a TraceValueWriter and the
			// second does nothing; otherwise the first opens HistoryLogPanel and the second opens
			// TraceValueWriter.
			if( HistoryLogPanel.active )
				{
				if( ae.getSource() == showXdbItem )
					componentManager.showComponent(TraceValueWriter.class.getName(),strings[4],strings[3],true);
				}
			else if( ae.getSource() == showXdbItem )
				componentManager.showComponent(HistoryLogPanel.class.getName(),strings[2],strings[2],true);
			else if( ae.getSource() == showUdbItem )
				componentManager.showComponent(TraceValueWriter.class.getName(),strings[4],strings[3],true);
			}
		catch( Exception e ) { ExceptionMonitor.add(e); }
		}


	//strings are stored XOR-encoded with a repeating 5-value key
	private static String decode( String encoded )
		{
		// Character i uses key slot i % 5, so the sixth character reuses the first key.
		char[] chars = encoded.toCharArray();
		for( int i=0; i < chars.length; i++ )
			{
			int key;
			switch( i % 5 )
				{
				case 0: key = 126; break;
				case 1: key = 120; break;
				case 2: key = 50; break;
				case 3: key = 7; break;
				default: key = 50; break;
				}
			chars[i] = (char)(chars[i] ^ key);
			}
		return new String(chars).intern();
		}


	}
