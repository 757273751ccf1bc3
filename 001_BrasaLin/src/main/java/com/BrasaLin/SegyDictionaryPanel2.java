/*
 * A Swing panel that shows and edits the entries of one named section of a SEG-Y dictionary owned
 * by a host. The constructor builds an add button, a header and a grid of 15 fixed row slots, and
 * may pin some names into the first slots through addEntryName. dispose() rebuilds those slots
 * from host.dictionary: pinned names come first with removal disabled, then the remaining columns
 * in order. actionPerformed applies pending row edits, adds or removes an entry, and then calls
 * dispose() so the grid matches the dictionary. Labels and key names come from a static string
 * table filled at class load.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SegyDictionaryPanel2 extends LinearLayoutWidget implements ComponentLifecycle, GenericObjectListener.Listener, ActionListener
{
	/**
	 * Owner whose dictionary field is read on every add, remove and rebuild.
	 */
	protected SegyDictionaryOwner host;
	/**
	 * Section name passed to every dictionary call made by this panel.
	 */
	protected String dictionaryName;
	
	/**
	 * Names that may never be added and are skipped when rows are rebuilt; compared ignoring case.
	 */
	protected ArrayList<String> requiredKeys = new ArrayList<String>();	
	
	protected JButton addButton;
	
	/**
	 * Fixed set of 15 slots created once; slot i sits at grid row i+1 because grid row 0 holds the
	 * header.
	 */
	protected ArrayList<SegyDictionaryRow> rows = new ArrayList<SegyDictionaryRow>();
	/**
	 * Pinned names in slot order; its size is the index of the first slot left for ordinary
	 * columns.
	 */
	protected ArrayList<String> filledNames = new ArrayList<String>();
	
	
	public SegyDictionaryPanel2(String dictionaryName, SegyDictionaryOwner host)
	{
		super(Direction.Vertical, 3, null);
		
		try
		{
			this.host = host;
			this.dictionaryName = dictionaryName;
			
			// add button
			LinearLayoutWidget buttonRow = createHorizontal(0, null, 0);
			// This panel is the listener, so actionPerformed tells the add button apart from
			// remove buttons by the event source.
			addButton = buttonRow.createButton(strings[16], this, 0);
			buttonRow.addStretch(10);
			
			createGapLabel(20);
			
			requiredKeys.add(strings[12]);
			requiredKeys.add(strings[10]);
			requiredKeys.add(strings[17]);
			requiredKeys.add(strings[0]);
			requiredKeys.add(strings[6]);
			requiredKeys.add(strings[18]);
			
			GridLayoutWidget w = createGridLayoutWidget(0, 0);
			
			int row = 0;
			// Header row 0; the blank label sits above the remove-button column.
			w.addComponent(new JLabel(" "), row, 0, 1.0, 8.0);
			w.addComponent(new JLabel(strings[15]), row, 1, 1.0, 8.0);
			w.addComponent(new JLabel(strings[1]), row, 2, 1.0, 8.0);
			w.addComponent(new JLabel(strings[2]), row, 3, 1.0, 8.0);
			w.addComponent(new JLabel(strings[14]), row, 4, 1.0, 8.0);
			w.addComponent(new JLabel(strings[9]), row, 5, 1.0, 8.0);
			w.addComponent(new JLabel(strings[11]), row, 6, 1.0, 8.0);
			w.addComponent(new JLabel(strings[5]), row, 7, 1.0, 8.0);

			// Every remove button shares this panel as listener; the remove branch finds its row
			// by button identity.
			for(int r = 0; r < 15; r++)
			{
				SegyDictionaryRow s = new SegyDictionaryRow(this);
				rows.add(s);
				
				row++;
				
				s.removeButton.addActionListener(this);
				w.addComponent(s.removeButton, row, 0, 1.0, 8.0);
				w.addComponent(s.nameField, row, 1, 1.0, 8.0);
				w.addComponent(s.column2Field, row, 2, 1.0, 8.0);
				w.addComponent(s.column3Field, row, 3, 1.0, 8.0);
				w.addComponent(s.column4Field, row, 4, 1.0, 8.0);
				w.addComponent(s.column5Field, row, 5, 1.0, 8.0);
				w.addComponent(s.column6Field, row, 6, 1.0, 8.0);
				w.addComponent(s.column7Field, row, 7, 1.0, 8.0);
			}
			
			addStretch(10);
			
			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
			
			// some dictionaries have fixed entries
			if(this.dictionaryName.equalsIgnoreCase(strings[4]))
			{
				addEntryName(strings[7]);
				addEntryName(strings[13]);
			}
			
			if(this.dictionaryName.equalsIgnoreCase(strings[8]))
			{
				addEntryName(strings[3]);
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void refresh()
	{
	}
	
	/**
	 * Puts a name into the next unused slot, index filledNames.size(); after two pinned names the
	 * third goes to slot 2. A 16th call fails in rows.get, the exception is logged, and the name
	 * is not recorded because the add comes after.
	 */
	protected void addEntryName(String entryName)
	{
		try
		{
			int index = filledNames.size();

			SegyDictionaryRow row = rows.get(index);
			// Pinned rows cannot be removed from the panel.
			row.removeButton.setEnabled(false);
			row.nameField.setText(entryName);

			filledNames.add(entryName);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			Segy_Dictionary dictionary = host.dictionary;
			
			// add
			if(e.getSource() == addButton)
			{
				// Writes edits typed into the rows before the dialog and the later rebuild replace
				// what the rows show.
				for(SegyDictionaryRow s : rows)
				{
					s.applyChanges();
				}

				String addName = JOptionPane.showInputDialog(null, strings[19], strings[15], JOptionPane.PLAIN_MESSAGE);

				// A cancelled dialog gives null; an empty name is also ignored.
				if((addName == null) || (addName.length() < 1))
				{
					return;
				}
				
				if(dictionary.hasEntry(dictionaryName, addName))
				{
					return;
				}
				
				// The flag is shared by both loops, so once a required key matches, the
				// pinned-name loop breaks on its first pass.
				boolean containsRequiredKey = false;
				
				for(String k : requiredKeys)
				{
					if(containsRequiredKey)
					{
						break;
					}
					else if(k.equalsIgnoreCase(addName))
					{
						containsRequiredKey = true;
					}
				}
				
				for(String k : filledNames)
				{
					if(containsRequiredKey)
					{
						break;
					}
					else if(k.equalsIgnoreCase(addName))
					{
						containsRequiredKey = true;
					}
				}
				
				if(containsRequiredKey)
				{
					return;
				}
				
				// no free row to show it in
				if(rows.get(rows.size() - 1).entry != null)
				{
					return;
				}
				
				dictionary.addEntry(dictionaryName, addName, DataType.Short, DataType.Double, 0, Segy_Dictionary.Modification.None, 1);
				
				// Rebuilds the slots so the new entry appears in the first free row.
				dispose();
			}
			// row remove
			else
			{
				boolean sourceFound = false;
				
				// Only a button belonging to one of the slots counts; any other source leaves the
				// dictionary and rows unchanged.
				for(SegyDictionaryRow s : rows)
				{
					if(s.removeButton == e.getSource())
					{
						sourceFound = true;
						
						dictionary.removeEntry(dictionaryName, s.entry.Column);
						
						break;
					}
				}
				
				if(sourceFound)
				{
					// The entry is removed before the remaining rows apply their edits, then the
					// grid is refilled.
					for(SegyDictionaryRow s : rows)
					{
						s.applyChanges();
					}
					
					dispose();
				}
			}
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	@Override
	public void handleGenericObjectListener(Object sender, Object status)
	{
		try
		{
			if(isReady() == false)
			{
				return;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public GenericObjectListener getListener()
	{
		return null;
	}

	@Override
	public boolean isReady()
	{
		return true;
	}

	@Override
	public void initialize()
	{
		try
		{
			// Pushes each row's current field values through applyChanges; it does not load rows
			// from the dictionary.
			for(SegyDictionaryRow r : rows)
			{
				r.applyChanges();
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void dispose()
	{
		try
		{
			// clear current
			Segy_Dictionary d = host.dictionary;

			// Unlinks every slot first so a slot not refilled below keeps no old entry and reads
			// as free to the add branch.
			for(SegyDictionaryRow r : rows)
			{
				r.entry = null;
			}
			
			// get current
			ArrayList<String> fields = d.columns(dictionaryName);

			for(SegyDictionaryRow r : rows)
			{
				// All slots start unused; only those refilled below are switched back on.
				r.setInUse(false);
			}
			
			// update row
			for(int index = 0; index < filledNames.size(); index++)
			{
				String fillName = filledNames.get(index);

				SegyDictionaryRow r = rows.get(index);

				r.setInUse(true);

				r.removeButton.setEnabled(false);
				// Pinned rows use getEntry_Create while ordinary rows use getEntry.
				r.setEntry(d.getEntry_Create(dictionaryName, fillName));
			}
			
			// fields
			boolean found;
			// Ordinary columns start right after the pinned slots.
			int currentRow = filledNames.size();
			
			// With pinned names [P] and columns [requiredKey, P, A, B], the first two are skipped,
			// A goes to slot 1 and B to slot 2.
			for(String s : fields)
			{
				// check against required keys and filled names
				found = false;
				
				for(String s2 : requiredKeys)
				{
					if(found)
					{
						break;
					}
					else if(s2.equalsIgnoreCase(s))
					{
						found = true;
					}
				}
				
				for(String s2 : filledNames)
				{
					if(found)
					{
						break;
					}
					else if(s2.equalsIgnoreCase(s))
					{
						found = true;
					}
				}
				
				if(found)
				{
					continue;
				}
				
				// Columns beyond the 15th slot are not shown.
				if(currentRow < rows.size())
				{
					SegyDictionaryRow r = rows.get(currentRow);
					
					r.setInUse(true);
					r.setEntry(d.getEntry(dictionaryName, s));
					
					currentRow++;
				}
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	// strings
		private static final String[] strings;
		static
		{
			// Twenty slots, one per pass of the loop below.
			String[] temp = new String[20];
			String[] temp2 = temp;
			int tempIndex = 0;
			{
				String temp3 = "";
				int temp4 = -1;
				
				// Each pass turns temp3 into a string, stores it at temp[tempIndex], and the
				// switch on temp4 picks the next slot.
				while(true)
				{
					char[] temp5 = temp3.toCharArray();
					int temp6 = temp5.length;
					for(int temp7 = 0; temp6 > temp7; temp7++)
					{
						// Each character is XORed with the key character at its position modulo 5,
						// so the key repeats every five characters.
						temp5[temp7] = (char) (temp5[temp7] ^ "\71\23\120\135\2".charAt(temp7 % 5));
					}
					String temp8 = new String(temp5).intern();
					
					switch(temp4)
					{
						// State -1 fills slot 0; each state k from 0 to 17 fills slot k+1 and
						// continues to the next pass.
						case -1:
						{
							temp3 = "";
							temp2[tempIndex] = temp8;
							temp2 = temp;
							tempIndex = 1;
							temp4 = 0;
							continue;
						}
						case 0:
						{
							temp2[tempIndex] = temp8;
							temp2 = temp;
							tempIndex = 2;
							temp3 = "";
							temp4 = 1;
							continue;
						}
						case 1:
						{
							temp2[tempIndex] = temp8;
							temp2 = temp;
							tempIndex = 3;
							temp3 = "";
							temp4 = 2;
							continue;
						}
						case 2:
						{
							temp2[tempIndex] = temp8;
							temp2 = temp;
							tempIndex = 4;
							temp3 = "";
							temp4 = 3;
							continue;
						}
						case 3:
						{
							temp2[tempIndex] = temp8;
							temp2 = temp;
							tempIndex = 5;
							temp3 = "";
							temp4 = 4;
							continue;
						}
						case 4:
						{
							temp2[tempIndex] = temp8;
							temp2 = temp;
							tempIndex = 6;
							temp3 = "";
							temp4 = 5;
							continue;
						}
						case 5:
						{
							temp2[tempIndex] = temp8;
							temp2 = temp;
							tempIndex = 7;
							temp3 = "";
							temp4 = 6;
							continue;
						}
						case 6:
						{
							temp2[tempIndex] = temp8;
							temp2 = temp;
							tempIndex = 8;
							temp3 = "";
							temp4 = 7;
							continue;
						}
						case 7:
						{
							temp2[tempIndex] = temp8;
							temp2 = temp;
							tempIndex = 9;
							temp3 = "";
							temp4 = 8;
							continue;
						}
						case 8:
						{
							temp2[tempIndex] = temp8;
							temp2 = temp;
							tempIndex = 10;
							temp3 = "";
							temp4 = 9;
							continue;
						}
						case 9:
						{
							temp2[tempIndex] = temp8;
							temp2 = temp;
							tempIndex = 11;
							temp3 = "";
							temp4 = 10;
							continue;
						}
						case 10:
						{
							temp2[tempIndex] = temp8;
							temp2 = temp;
							tempIndex = 12;
							temp3 = "";
							temp4 = 11;
							continue;
						}
						case 11:
						{
							temp2[tempIndex] = temp8;
							temp2 = temp;
							tempIndex = 13;
							temp3 = "";
							temp4 = 12;
							continue;
						}
						case 12:
						{
							temp2[tempIndex] = temp8;
							temp2 = temp;
							tempIndex = 14;
							temp3 = "";
							temp4 = 13;
							continue;
						}
						case 13:
						{
							temp2[tempIndex] = temp8;
							temp2 = temp;
							tempIndex = 15;
							temp3 = "";
							temp4 = 14;
							continue;
						}
						case 14:
						{
							temp2[tempIndex] = temp8;
							temp2 = temp;
							tempIndex = 16;
							temp3 = "";
							temp4 = 15;
							continue;
						}
						case 15:
						{
							temp2[tempIndex] = temp8;
							temp2 = temp;
							tempIndex = 17;
							temp3 = "";
							temp4 = 16;
							continue;
						}
						case 16:
						{
							temp2[tempIndex] = temp8;
							temp2 = temp;
							tempIndex = 18;
							temp3 = "";
							temp4 = 17;
							continue;
						}
						case 17:
						{
							temp2[tempIndex] = temp8;
							temp2 = temp;
							tempIndex = 19;
							temp3 = "";
							temp4 = 18;
							continue;
						}
						// State 18 fills slot 19; its break leaves only the switch, and the break
						// after it ends the loop after exactly 20 passes.
						case 18:
						{
							temp2[tempIndex] = temp8;
							break;
						}
					}
					break;
				}
			}
			// The table is published only after all 20 slots are filled.
			strings = temp;
		}
}
