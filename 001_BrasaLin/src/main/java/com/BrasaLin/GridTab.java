package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The grid tab of a ConflictTabbedPane: the rows of the tables it shows.
 */
@SuppressWarnings("serial")
public class GridTab extends LinearLayoutWidget {
    public GridTab(DataSource project, String title, TabContent context) {
        super(Direction.Vertical, 3, null);
        try {
            for (Table_Abstract table : tables(project, title, context)) {
                createLabel(table.name(), 0, 0);
                addComponent(new JScrollPane(new JTable(new ListTableModel(table))), 10);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * The tables a tab shows: the project's shot and receiver tables for the geometry, its trace table for
     * a stack trace table, else the named table of the store.
     */
    public static ArrayList<Table_Abstract> tables(DataSource project, String title, TabContent context) throws Exception {
        ArrayList<Table_Abstract> tables = new ArrayList<Table_Abstract>();
        if (!AppContext.getInstance().hasProject()) {
            return tables;
        }
        if (context == TabContent.Geometry) {
            tables.add(AppContext.getInstance().shotTable());
            tables.add(AppContext.getInstance().receiverTable());
        } else if (context == TabContent.StackTraceTable) {
            tables.add(new TraceTableView(AppContext.getInstance().getProject().traceTable()));
        } else {
            tables.add(project.query(title, "", Pecos.MaxQueryRowCount));
        }
        return tables;
    }
}
