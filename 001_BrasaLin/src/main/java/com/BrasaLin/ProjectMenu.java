/*
 * Builds a menu with three items and handles their clicks. Each item uses this object as its
 * listener, and actionPerformed tells the items apart by comparing the event source with the
 * stored item fields. createNewProject asks for a name, rejects empty or existing names and passes
 * a NewProjectRequest to AppContext. showAbout shows a dialog whose text is made from three
 * entries of strings. All menu labels and messages are entries of the strings table, which the
 * static initializer fills once.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ProjectMenu implements ActionListener
{
	/**
	 * The menu is created during field initialization, before the constructor adds it to the menu
	 * bar.
	 */
	protected JMenu menu = new JMenu(strings[12]);

	protected JMenuItem openItem; ///< shows the project component.
	protected JMenuItem newItem; ///< create a new project.
	protected JMenuItem aboutItem; ///< show the about dialog box.

	public ProjectMenu(JMenuBar menuBar)
	{
		try
		{
			menuBar.add(menu);
			openItem = addMenuItem(menu, strings[11]);
			newItem = addMenuItem(menu, strings[5]);
			aboutItem = addMenuItem(menu, strings[0]);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	protected JMenuItem addMenuItem(JMenu menu, String title)
	{
		try
		{
			JMenuItem result = new JMenuItem(title);
			menu.add(result);
			// Every item shares this listener, so adding an item also requires a matching source
			// check in actionPerformed.
			result.addActionListener(ProjectMenu.this);
			return result;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
		// A null return leaves that item field null, and no event source can then match it in
		// actionPerformed.
		return null;
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
			
			if(e.getSource() == openItem)
			{
				componentManager.showComponent(ProjectComponent.class.getName(), strings[4], strings[4], true);
				return;
			}
			if(e.getSource() == newItem)
			{
				createNewProject();
				return;
			}
			
			if(e.getSource() == aboutItem)
			{
				showAbout();
				return;
			}
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	protected void createNewProject()
	{
		try
		{
			String s = JOptionPane.showInputDialog(
					null,
					strings[7],
					strings[5],
					JOptionPane.PLAIN_MESSAGE
					);
			// A null result means the dialog was cancelled.
			if(s == null)
			{
				return;
			}
			if(s.length() < 1)
			{
				return;
			}
			
			s = Tools_Strings.removeSpace(s);
			// Length is checked again after removeSpace, so input that becomes empty once spaces
			// are removed is rejected.
			if(s.length() < 1)
			{
				return;
			}

			AppContext appContext = AppContext.getInstance();
			// The project name is appended to projectsDirectory with no separator added.
			String projectPath = appContext.projectsDirectory() + "" + s;
			// If the path already exists, an error dialog is shown and no request is created.
			if(Tools_FileSystem.exists_path(projectPath))
			{
				JOptionPane.showMessageDialog(null, strings[6], strings[6], JOptionPane.ERROR_MESSAGE); 
				return;
			}
			
			NewProjectRequest request = new NewProjectRequest();
			// The request carries two boolean settings set to false and the cleaned name as a
			// string setting.
			request.settings.bool_put(strings[10], false);
			request.settings.bool_put(strings[9], false);
			request.settings.string_put(strings[8], s);
			appContext.createProject(request);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	protected void showAbout()
	{
		try
		{	
			// The about text is the concatenation of entries 3, 1 and 2, in that order.
			String about = strings[3];
			about += strings[1];
			about += strings[2];
			
			JOptionPane optionPane = new JOptionPane();
			optionPane.setMessage(about);
			optionPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
			// The dialog title is strings[0], the same text used for the about menu item.
			JDialog dialog = optionPane.createDialog(null, strings[0]);
			dialog.setVisible(true);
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
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for(int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for(int i = 0; i < chars.length; i++)
			{
				int key;
				// The key for each character is chosen by its position modulo 5, so positions 0, 5
				// and 10 share a key. XOR with the same key reverses itself, and each decoded
				// result is interned.
				switch(i % 5)
				{
					case 0:
						key = 70;
						break;
					case 1:
						key = 89;
						break;
					case 2:
						key = 83;
						break;
					case 3:
						key = 73;
						break;
					default:
						key = 35;
						break;
				}
				chars[i] = (char)(chars[i] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}
