/*
 * Shows one SEG-Y reader and its header dictionary as tabs: a header page and a trace page bound
 * to both, and four dictionary and import pages that share one owner object holding the
 * dictionary. When the user switches tabs, the pane calls the lifecycle hooks of the page being
 * left and of the page now shown.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SegyTabbedPane extends JTabbedPane implements ChangeListener
{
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
					key=0x3f;
					break;
			    case 1: 
					key=0x6;
					break;
			    case 2: 
					key=0x77;
					break;
			    case 3: 
					key=0x6e;
					break;
			    default:
					key=0x7c;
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
	/**
	 * Field initializers, including the dictionary declared below the constructor, run before the
	 * constructor body, so both objects exist when the panels are built.
	 */
	protected Segy segy=new Segy();

	public SegyTabbedPane() 
	{
		// If any page fails to build, the error goes to the monitor and the remaining tabs and the
		// change listener are not added.
		try
		{
			this.headerPanel = new SegyHeaderPanel(this.segy, this.dictionary);
			this.tracePanel = new SegyTracePanel(this.segy, this.dictionary);
			this.addTab(strings[1], this.headerPanel);
			this.addTab(strings[0], this.tracePanel);
			// One owner is shared by the four dictionary and import pages, so they all see the
			// same dictionary instance.
			SegyDictionaryOwner owner=new SegyDictionaryOwner();
			owner.dictionary=this.dictionary;
			this.addTab("Dictionary", new SegyDictionaryPanel2(Ensemble.ShotTable, owner));
			this.addTab("Trace entries", new SegyEntryPanel(Ensemble.TraceTable, owner));
			this.addTab("Fixed entries", new SegyDictionaryPanel(owner));
			this.addTab("Import settings", new ImportSettingsPage(owner));
			this.addChangeListener(this);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	protected Segy_Dictionary dictionary=new Segy_Dictionary();
	protected SegyHeaderPanel headerPanel;
	protected SegyTracePanel tracePanel;
	/**
	 * Starts null, so the first tab change skips the hook on the page being left.
	 */
	protected Component shownPage;

	/** Commits the page left and loads the page shown from the dictionary. */
	public void stateChanged(ChangeEvent event)
	{
		try
		{
			// The page being left gets initialize(), and only after shownPage is updated does the
			// new page get dispose(); pages that do not implement the lifecycle interface are
			// skipped.
			if(this.shownPage instanceof ComponentLifecycle) ((ComponentLifecycle) this.shownPage).initialize();
			this.shownPage=this.getSelectedComponent();
			if(this.shownPage instanceof ComponentLifecycle) ((ComponentLifecycle) this.shownPage).dispose();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
