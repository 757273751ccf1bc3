/*
 * Writes the project settings into a scratch XML element and copies the key and value attributes
 * of the Value elements directly under it into entries. A two-column table model then serves those
 * entries. Only the Value column can be edited. Each edit updates the entry, puts the string back
 * into the settings under its key and saves the whole project at once. Without a project,
 * checkProject stops the constructor and the window stays empty.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Shows the open project's settings as key and value; an edited value is saved with the project.
 */
@SuppressWarnings("serial")
public class SettingsWindow extends LinearLayoutWidget {
    /**
     * Each entry is {key, value}; the array index equals the column index, which getValueAt relies
     * on.
     */
    protected ArrayList<String[]> entries = new ArrayList<String[]>();
    protected JTable table = new JTable();

    public SettingsWindow() {
        super(Direction.Vertical, 0, null);
        try {
            if (!AppContext.getInstance().checkProject(this)) {
                return;
            }
            final ProjectState project = AppContext.getInstance().getProject();
            // The element is created in a fresh document and then made its root, so writeToNode
            // works on a node attached to a document.
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("Settings");
            root.getOwnerDocument().appendChild(root);
            project.settings.writeToNode(root, true, false);
            NodeList values = root.getElementsByTagName("Value");
            for (int i = 0; i < values.getLength(); i++) {
                Element value = (Element) values.item(i);
                // getElementsByTagName finds Value elements at any depth; the parent check keeps
                // only top-level ones, so nested values do not appear.
                if (value.getParentNode() == root) {
                    entries.add(new String[] { value.getAttribute("key"), value.getAttribute("value") });
                }
            }
            table.setModel(new AbstractTableModel() {
                public int getRowCount() {
                    return entries.size();
                }

                public int getColumnCount() {
                    return 2;
                }

                @Override
                public String getColumnName(int col) {
                    // Any column other than 0 is named Value.
                    return col == 0 ? "Key" : "Value";
                }

                public Object getValueAt(int row, int col) {
                    return entries.get(row)[col];
                }

                @Override
                public boolean isCellEditable(int row, int col) {
                    return col == 1;
                }

                @Override
                public void setValueAt(Object value, int row, int col) {
                    try {
                        // The entry is updated before the settings and the save, so the table
                        // shows the new text even if saving throws.
                        entries.get(row)[1] = value.toString();
                        project.settings.string_put(entries.get(row)[0], value.toString());
                        project.save();
                    } catch (Exception e) {
                        ExceptionMonitor.add(e);
                    }
                }
            });
            // The weight of 10 gives the scrolled table the panel's spare space.
            addComponent(new JScrollPane(table), 10);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
