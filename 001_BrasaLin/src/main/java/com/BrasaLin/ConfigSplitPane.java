/*
 * Builds a horizontal split pane with a SelectorPanel on the left and a tabbed pane of detail tabs
 * on the right, and registers itself with the Messenger singleton. When a generic-object
 * notification arrives, handleGenericObjectListener reads the selector's current name and kind and
 * builds a tab title from them. It then selects an existing tab with that title, or adds a new tab
 * whose content depends on the kind. Exceptions raised while building the pane or handling
 * notifications are passed to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/** A main panel in the context. */

public class ConfigSplitPane extends JSplitPane implements ActionListener,GenericObjectListener.Listener,
														   Messenger.Listener,ItemListener,ChoiceListener
{
		/**
		 * Entry 0 is the format pattern for tab titles, taking name then kind; entry 1 is the
		 * label; entry 2 serves as both description and kind.
		 */
		private static final String[] strings;

		//Encoded text table, decoded once when the class is loaded

		static
		{
			String[] encoded={"","",""};
			strings=new String[encoded.length];
			for(int index=0; index < encoded.length; index++) strings[index]=decode(encoded[index]);
		}

		/**
		 * XORs each character with one of five fixed keys picked by its position modulo 5, and
		 * interns the result so equal decoded texts share one instance.
		 */
		private static String decode(String text)
		{
			char[] chars=text.toCharArray();
			for(int index=0; index < chars.length; index++)
			{
				int key;
				switch(index%5)
				{
				  case 0: key=79; break;
				  case 1: key=49; break;
				  case 2: key=91; break;
				  case 3: key=66; break;
				  default: key=89; break;
				}
				chars[index]=(char)(chars[index]^key);
			}
			return new String(chars).intern();
		}

		@Override
		public String getLabel(){ return strings[1]; }
		@Override
		public String getDescription(){ return strings[2]; }
		@Override
		public String getKind(){ return strings[2]; }
		@Override
		public boolean isSelectable(){ return true; }
		
		protected JTabbedPane          tabbedPane=new JTabbedPane();
		protected SelectorPanel        selectorPanel;

		
		public ConfigSplitPane()
		{
			super(JSplitPane.HORIZONTAL_SPLIT);
			try
			{
			  // The tabbed pane is placed first; selectorPanel stays null until createLeftPanel
			  // runs, and if that step throws, later notifications fail and are caught.
			  setRightComponent(tabbedPane);
			  setLeftComponent(createLeftPanel());
			  setOneTouchExpandable(true);
			  Messenger.singleton().addListener(this);
			  
			} catch (Exception e){ ExceptionMonitor.add(e); }
		}
		 
		protected JComponent createLeftPanel()
		{
			try
			{
			  LinearLayoutWidget panel=LinearLayoutWidget.vert(0,null);  
			  // The selector receives this pane when it is constructed.
			  selectorPanel=new SelectorPanel(this);
			  panel.addComponent(selectorPanel,10);
			  return panel;
			  
			} catch (Exception e){ ExceptionMonitor.add(e);return null; }
		}

		@Override
		public void actionPerformed(ActionEvent event) 
		{
		}
		
		@Override
		public void itemStateChanged(ItemEvent e) {  }

		public void handleMessenger(Messenger.Message message,Object publisher,Object subject) 
		{
		}
		
		public void handleGenericObjectListener(Object listened,Object changeEventArg)
		{
			try
			{
          	 String name=selectorPanel.selectedName,kind=selectorPanel.selectedKind;
          	 String title=String.format(strings[0],name,kind);
          	 boolean match=false;
          	 // Titles are compared without regard to case, and the loop stops at the first match,
          	 // so at most one tab is selected.
          	 for(int index=0; index < tabbedPane.getTabCount(); index++)
          	 {
          	    String tab=tabbedPane.getTitleAt(index);
				if (tab.equalsIgnoreCase(title)){tabbedPane.setSelectedIndex(index); match=true; break; }
          	 }
				if (match==false)
				{
			       // The two kind checks are independent; a kind matching neither adds no tab. The
			       // new tab is appended, so count minus one is its index: with three tabs before,
			       // the header goes on index 3.
			       if (kind.equalsIgnoreCase(Pecos.Pattern)) 
			       { 
			          tabbedPane.addTab(title,new PatternTabPanel(name));
			          tabbedPane.setTabComponentAt(tabbedPane.getTabCount()-1,new TabHeaderPanel(tabbedPane));
			       }
			       if (kind.equalsIgnoreCase(Pecos.SPS)) 
			       {  
			          tabbedPane.addTab(title,new StationTableTab(name));
			          tabbedPane.setTabComponentAt(tabbedPane.getTabCount()-1,new TabHeaderPanel(tabbedPane));
			       }
				}
             
		    } catch (Exception e){ ExceptionMonitor.add(e); }
		}
}
