/*
 * Builds one menu on a given menu bar and registers itself as the action listener of each item
 * made by its two add helpers. actionPerformed maps the clicked item to a dialog, a panel shown
 * through the shared component manager, a command dispatch or a new image window. Menu texts come
 * from a static label table filled once when the class loads. While StationValueTool.active is
 * set, only the dialog and workflow items respond. Exceptions are reported to ExceptionMonitor
 * rather than propagated.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MenuBarBuilder2 implements ActionListener{
	/**
	 * Field initializers can read labels because the static block finishes before any instance is
	 * built.
	 */
	protected JMenu mainMenu=new JMenu(MenuBarBuilder2.labels[13]);
	protected JMenuItem primaryItem, connectItem, picksItem,
	tracesItem, subItem, viewItem, dialogItem, optionsItem, diagnosticsItem,
	propertiesItem, workflowItem, statisticsItem;
	protected JCheckBoxMenuItem expertModeItem;
	protected JMenu subMenu=new JMenu(MenuBarBuilder2.labels[22]);
	protected ShotMenu fileMenuItems;
	/**
	 * Created on the first click of dialogItem and reused by later clicks.
	 */
	protected WaveDialog dialog=null;

	/**
	 * Holds 26 entries, indexed 0 to 25 by the constructor and actionPerformed.
	 */
	private static final String[] labels;
	// decode the label table
	static{
		String[] strs = new String[26];
		int i=0;
		char[] str;
		String[] strings = strs;
		// Each pass builds one string and stores it at index i. The default branch advances i and
		// loops again, and index 25 stores the last entry and leaves the loop, so every slot is
		// filled in order.
		while(true){
			str = "".toCharArray();
			for(int j=0; str.length>j; j++){
				str[j] = (char)(str[j]^(j%5==0 ? 50:
										j%5==1 ? 51:
											j%5==2 ? 24:
												j%5==3 ? 24:
													31));
			}
			String s=new String(str).intern();
			switch(i){
				case(25):{
					strings[i] = s;
					break;
				}
				default:{
					strings[i++] = s;
					strings = strs;
					continue;
				}
			}
			break;
		}
		labels=strs;
	}

	public MenuBarBuilder2(JMenuBar menuBar){
		try {
			// The menu goes on the bar first; items are then appended top to bottom, with
			// separators grouping them.
			menuBar.add(mainMenu);
			picksItem=addMenuItem(mainMenu, labels[19]);
			tracesItem=addMenuItem(mainMenu, labels[21]);
			mainMenu.addSeparator();
			dialogItem = addMenuItem(mainMenu, labels[20]);
			mainMenu.addSeparator();
			primaryItem=addMenuItem(mainMenu, labels[16]);
			connectItem=addMenuItem(mainMenu, labels[23]);
			mainMenu.addSeparator();
			mainMenu.add(subMenu);
			subItem = addMenuItem(subMenu, labels[15]);
			mainMenu.addSeparator();
			optionsItem=addMenuItem(mainMenu, labels[24]);
			viewItem=addMenuItem(mainMenu, labels[25]);
			mainMenu.addSeparator();
			expertModeItem=addCheckBoxItem(mainMenu, labels[11]);
			// ShotMenu receives mainMenu at this point, so anything it adds lands between the
			// expert-mode item and the next separator.
			fileMenuItems = new ShotMenu(mainMenu);
			mainMenu.addSeparator();	
			diagnosticsItem = addMenuItem(mainMenu, labels[17]);
			statisticsItem = addMenuItem(mainMenu, labels[18]);
			propertiesItem = addMenuItem(mainMenu, labels[14]);
			workflowItem = addMenuItem(mainMenu, labels[1]);
		}
		catch(Exception e) {ExceptionMonitor.add(e);}
	}
	/**
	 * Returns null if creation fails, which leaves the matching field null; the comparisons in
	 * actionPerformed then simply never match it.
	 */
	protected JCheckBoxMenuItem addCheckBoxItem(JMenu menu, String name){
		JCheckBoxMenuItem item=null;
		try{
			item = new JCheckBoxMenuItem(name);
			menu.add(item);
			item.addActionListener(this);
		}
		catch(Exception e) {ExceptionMonitor.add(e); return null;}
		return item;
	}
	protected JMenuItem addMenuItem(JMenu menu, String name){
		JMenuItem item=null;
		try{
			item = new JMenuItem(name);
			menu.add(item);
			item.addActionListener(this);
		}
		catch(Exception e) {ExceptionMonitor.add(e); return null;}
		return item;
	}
	@Override
	public void actionPerformed(ActionEvent event) {
		// The flag is read once per event, before any item is checked.
		boolean active=StationValueTool.active;
		try {
			IComponentManager cm=SharedApplicationData.singleton().getComponentManager();
			// with the global flag set only these two items are handled
			if(active){
				if(event.getSource()==dialogItem){
					new LayerModelDialog().open();
				}
				else if(event.getSource()==workflowItem){
					cm.showComponent(WorkflowPanel.class.getName(), labels[7], labels[1], true);
				}
				// The early return stops every other item from acting while the flag is set.
				return;
			}
			if(event.getSource()==dialogItem){
				if(dialog==null)dialog = new WaveDialog(false);
				dialog.showDialog();
			}
			if(event.getSource()==statisticsItem){
				cm.showComponent(StatisticsPanel.class.getName(),
						labels[10], 
						labels[10],
						true);
			}
			if(event.getSource()==connectItem){
				new ConnectDialog().open();
			}
			if(event.getSource()==primaryItem){
				new LayerModelDialog().open();
			}
			// The click has already toggled the check box. Setting its state from the global flag
			// keeps the two in step, and the text switches between labels[2] and labels[11].
			if(event.getSource()==expertModeItem){
				SharedApplicationData.ExpertMode=!SharedApplicationData.ExpertMode;
				expertModeItem.setState(SharedApplicationData.ExpertMode);
				if(SharedApplicationData.ExpertMode){
					expertModeItem.setText(labels[2]);
				}
				else expertModeItem.setText(labels[11]);
			}
			if(event.getSource()==viewItem){
				cm.showComponent(ChoiceListWidget.class.getName(), 
						labels[8], 
						labels[6], 
						true);
			}
			if(event.getSource()==subItem){
				CommandDispatcher.getInstance().dispatch(2, 1);
			}
			if(event.getSource()==optionsItem){
				cm.showComponent(TraceTimeUpdater.class.getName(), 
						labels[5],
						labels[12], 
						true);
			}
			// Each click constructs a fresh ImageHost, and no reference to it is kept here.
			if(event.getSource()==tracesItem){
				new ImageHost(PickMode.Traces, false);
			}
			if(event.getSource()==picksItem){
				new ImageHost(PickMode.Picks, false);
			}
			if(event.getSource()==propertiesItem){
				cm.showComponent(PropertiesPanel.class.getName(), labels[3],
						labels[0], 
						true);
			} 
			if(event.getSource()==diagnosticsItem){
				cm.showComponent(DiagnosticsPanel.class.getName(), labels[9], labels[4], true);
			}
			if(event.getSource()==workflowItem){
				cm.showComponent(WorkflowPanel.class.getName(), labels[7], labels[1], true);
			}
		} 
		catch (Exception e) {ExceptionMonitor.add(e);}
	}
}
