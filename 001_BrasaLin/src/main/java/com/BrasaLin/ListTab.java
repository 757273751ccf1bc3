/*
 * Builds a read-only text list of the tables GridTab.tables chooses for a project, title and
 * context: each table appears as its name and row count, followed by one indented line per column
 * giving its name and type, for instance "Shots: 120 rows" then "    X (...)".
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The list tab of a ConflictTabbedPane: the columns of the tables it shows, with their types.
 */
@SuppressWarnings("serial")
public class ListTab extends LinearLayoutWidget {
    public ListTab(DataSource project, String title, TabContent context) {
        super(Direction.Vertical, 0, null);
        // An exception while listing is reported and leaves the tab without its list.
        try {
            DefaultListModel<String> model = new DefaultListModel<String>();
            for (Table_Abstract table : GridTab.tables(project, title, context)) {
                model.addElement(table.name() + ": " + table.row_count() + " rows");
                for (int col = 0; col < table.column_count(); col++) {
                    model.addElement("    " + table.column_name(col) + " (" + table.column_type(col) + ")");
                }
            }
            addComponent(new JScrollPane(new JList<String>(model)), 10);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
