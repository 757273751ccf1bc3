/*
 * Builds a two-column Property/Value table and shows it, scrolled, in the centre of the panel. The
 * rows are the application's home folder, the context's projects folder and open project, then
 * every Java system property. Any exception is passed to ExceptionMonitor, and if it happens
 * before the table is added the panel stays empty.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.BorderLayout;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The properties the program runs with: its home and project folders, the open project, and the Java system properties. */
public class PropertiesPanel extends JPanel {
	public PropertiesPanel() {
		super(new BorderLayout());
		try {
			DefaultTableModel model = new DefaultTableModel(new Object[] { "Property", "Value" }, 0);
			AppContext context = AppContext.getInstance();
			model.addRow(new Object[] { "Home folder", SharedApplicationData.singleton().homeDirectory() });
			model.addRow(new Object[] { "Projects folder", context.projectsDirectory() });
			// Without an open project the row still appears, with an empty value instead of a
			// path.
			model.addRow(new Object[] { "Open project", context.hasProject() ? context.projectPath() : "" });
			// Copying into a TreeMap sorts the system properties by name, so they follow the three
			// fixed rows alphabetically.
			TreeMap<String, String> properties = new TreeMap<String, String>();
			for (String name : System.getProperties().stringPropertyNames()) {
				properties.put(name, System.getProperty(name));
			}
			for (String name : properties.keySet()) {
				model.addRow(new Object[] { name, properties.get(name) });
			}
			add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
