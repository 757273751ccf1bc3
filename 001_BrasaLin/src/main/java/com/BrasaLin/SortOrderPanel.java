/*
 * Builds a vertical panel for choosing how traces are ordered: two grouped radio buttons, a
 * primary and secondary sort-field pair under the first button and a tertiary field under the
 * second. Each selector and button feeds back into this panel, which rebroadcasts every change
 * through one listener as a single event with itself as source. A binder ties the buttons and
 * fields to keys in a parameter tree so they can be loaded or reset, and the chosen fields drive
 * sortEnsemble.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleGroupManager;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Refraction.Picking.PickPlaneEnum;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class SortOrderPanel extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener 
{
	/**
	 * Label and key table filled once by the static block at class load; the constructor,
	 * sortEnsemble and loadParameters read it by index.
	 */
	private static final String[] strings;

	static 
	{
		String[] decoded=new String[17];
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
					key=0x1d;
					break;
			    case 1: 
					key=0x5e;
					break;
			    case 2: 
					key=0x75;
					break;
			    case 3: 
					key=0xb;
					break;
			    default:
					key=0xe;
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
				i=5;
				string="";
				step=4;
				continue;
			case 4:
				i=6;
				string="";
				step=5;
				continue;
			case 5:
				i=7;
				string="";
				step=6;
				continue;
			case 6:
				i=8;
				string="";
				step=7;
				continue;
			case 7:
				i=9;
				string="";
				step=8;
				continue;
			case 8:
				i=10;
				string="";
				step=9;
				continue;
			case 9:
				i=11;
				string="";
				step=10;
				continue;
			case 10:
				i=12;
				string="";
				step=11;
				continue;
			case 11:
				i=13;
				string="";
				step=12;
				continue;
			case 12:
				i=14;
				string="";
				step=13;
				continue;
			case 13:
				i=15;
				string="";
				step=14;
				continue;
			case 14:
				i=16;
				string="";
				step=15;
				continue;
			case 15:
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
	/**
	 * Maps parameter keys to the buttons and sort fields so they can be loaded or reset together.
	 */
	protected ParameterBinder binder;
	protected PickPlaneEnum pickPlane;
	protected EnsembleGroupManager groupManager;
	protected GenericObjectListener changeListener;
	protected JRadioButton firstButton;
	protected JRadioButton secondButton;
	protected ButtonGroup buttonGroup;
	protected SortFieldSelector primarySort;
	protected SortFieldSelector secondarySort;
	protected SortFieldSelector tertiarySort;

	public EnsembleGroupManager getGroupManager()
	{
		return this.groupManager;
	}
	
	public GenericObjectListener getChangeListener()
	{
		return this.changeListener;
	}
	
	public SortOrderPanel() 
	{
		// Vertical layout with 4 as the spacing argument and no extra option.
		super(LinearLayoutWidget.Direction.Vertical, 4, null);
		this.binder = new ParameterBinder();
		this.pickPlane = PickPlaneEnum.Shot;
		this.groupManager = new EnsembleGroupManager();
		this.changeListener = new GenericObjectListener();
		this.buttonGroup = new ButtonGroup();
		// Any failure while building controls goes to the monitor, leaving the panel only partly
		// built.
		try
		{
			this.firstButton = new JRadioButton(strings[9]);
			this.secondButton = new JRadioButton(strings[12]);
			this.firstButton.addActionListener(this);
			this.secondButton.addActionListener(this);
			this.buttonGroup.add(this.firstButton);
			this.buttonGroup.add(this.secondButton);
			// The first button starts selected, so the primary and secondary pair is the active
			// choice until a load or applyRange changes it.
			this.firstButton.setSelected(true);
			this.tertiarySort = new SortFieldSelector(3, strings[15]);
			this.primarySort = new SortFieldSelector(3, strings[4]);
            // Each plane has its own default table and column for the field; primary and secondary
            // share the table default for a plane and differ only in the column.
            this.primarySort.setPlaneDefault(PickPlaneEnum.Shot, strings[6], strings[3]);
            this.primarySort.setPlaneDefault(PickPlaneEnum.Receiver, strings[13], strings[3]);
			this.secondarySort = new SortFieldSelector(3, strings[14]);
            this.secondarySort.setPlaneDefault(PickPlaneEnum.Shot, strings[6], strings[2]);
            this.secondarySort.setPlaneDefault(PickPlaneEnum.Receiver, strings[13], strings[2]);
            // All three selectors report to this panel, which forwards one combined change event
            // to its own subscribers.
            this.primarySort.getListener().addListener(this);
            this.secondarySort.getListener().addListener(this);
            this.tertiarySort.getListener().addListener(this);
            // Components are stacked top to bottom in the order they are added, so this order is
            // the on-screen order.
            this.addComponent(this.firstButton, 0);
            this.addComponent(this.primarySort, 0);
            this.addComponent(this.secondarySort, 0);
            this.createGapLabel(15);
			this.addComponent(this.secondButton, 0);
            this.addComponent(this.tertiarySort, 0);
			this.createGapLabel(15);
			this.addStretch(12);
			// Shrinks all fonts in the panel by 2 after every control has been added, so each one
			// is resized.
			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
			// Both radio buttons are bound under the same key with index 0, so the stored value
			// records which button of the group is selected.
			this.binder.addIndex(strings[11],0);
			this.binder.addButton(strings[11], this.firstButton);
			this.binder.addButton(strings[11], this.secondButton);
            // Each sort field is bound with its own default table and column; for the primary and
            // secondary fields these match the shot-plane defaults set above.
            this.binder.addSortField(strings[7], this.tertiarySort, strings[10], strings[5]);
            this.binder.addSortField(strings[16], this.primarySort, strings[6], strings[3]);
            this.binder.addSortField(strings[8], this.secondarySort, strings[6], strings[2]);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public void applyRange(String table, String column) 
	{
		try
		{
			// Sets the tertiary field and switches to the second button; setSelected called from
			// code fires no ActionEvent, so actionPerformed is not reached from this line.
			this.tertiarySort.setHeader(table,column);
			this.secondButton.setSelected(true);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public String getRangeTable() 
	{
		return this.tertiarySort.getHeaderTable();
	}

	public String getRangeColumn()
	{
		return this.tertiarySort.getHeaderColumn();
	}

	public boolean isFirstSelected() 
	{
		return this.firstButton.isSelected();
	}

	public void sortEnsemble(Ensemble ensemble) 
	{
		try
		{
			// A null ensemble is left unsorted and raises no error.
			if (ensemble==null)
				return;
			boolean sortAsInt = false;
			String column = this.primarySort.getHeaderColumn();
			// Columns matching one of three table entries, ignoring case, sort as integers with
			// the secondary field as tie-break; any other column sorts as doubles on the primary
			// field alone. A null column throws, and the monitor records it without sorting.
			if(column.equalsIgnoreCase(strings[3])
			   ||column.equalsIgnoreCase(strings[2])
			   ||column.equalsIgnoreCase(strings[1])) 
				sortAsInt = true;
			if(!sortAsInt)
				ensemble.sortDouble(0,this.primarySort.getHeaderTable(),this.primarySort.getHeaderColumn());
			else
				ensemble.sortInt(0,this.primarySort.getHeaderTable(),this.primarySort.getHeaderColumn(),this.secondarySort.getHeaderTable(),this.secondarySort.getHeaderColumn());
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public void setHeaderDictionary(EnsembleHeaderDictionary dictionary)
	{
		try
		{
			this.primarySort.setDictionary(dictionary);
			this.secondarySort.setDictionary(dictionary);
			this.tertiarySort.setDictionary(dictionary);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public void loadParameters(ParameterTree parameters)
	{
		try
		{
			// Loads only the subtree under the panel's key; a null tree throws and the error goes
			// to the monitor.
			this.binder.load(parameters.ParameterTree_get(strings[0]));
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public void reset() 
	{
		try
		{
			this.binder.resetAll();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public void setPickPlane(PickPlaneEnum plane) 
	{
		try
		{
			// The plane is stored and then passed to all three selectors, so each can apply its
			// own default for that plane.
			this.pickPlane = plane;
			this.primarySort.selectPickPlane(plane);
			this.secondarySort.selectPickPlane(plane);
			this.tertiarySort.selectPickPlane(plane);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) 
	{
		try
		{
			// Button clicks and selector changes both end here and in the method below, so
			// subscribers get one event type with a null argument whatever changed.
			this.changeListener.broadcast(this,null);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public void handleGenericObjectListener(Object object, Object argument) 
	{
		try
		{
			this.changeListener.broadcast(this,null);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
