/*
 * Builds four tabs from the open project: the shot table, the receiver table, TableJoiner's result
 * for shots joined with themselves, and ShotJoin's result for shots joined with receivers. Both
 * joins use the same id-to-text map from names. Each tab shows a status line above a scrolling
 * table. A join that isn't ready shows its error message in place of a count. On an exception, the
 * tabs already added stay.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * The project's shot and receiver tables, the shot rows that repeat a key (TableJoiner) and the shot
 * rows joined with the receivers (ShotJoin).
 */
@SuppressWarnings("serial")
public class TableWindow extends LinearLayoutWidget {
    protected final JTabbedPane tabs = new JTabbedPane();

    public TableWindow() {
        super(Direction.Vertical, 0, null);
        try {
            // Without a project, the window returns before adding the tab pane and stays empty.
            if (!AppContext.getInstance().checkProject(this)) {
                return;
            }
            addComponent(tabs, 10);
            AppContext context = AppContext.getInstance();
            Table_Abstract shots = context.shotTable();
            Table_Abstract receivers = context.receiverTable();
            tabs.addTab(shots.name(), tablePanel(shots, shots.row_count() + " rows"));
            tabs.addTab(receivers.name(), tablePanel(receivers, receivers.row_count() + " rows"));
            HashMap_Integers<String> names = names(shots);
            // The shot table is passed as both inputs.
            TableJoiner joiner = new TableJoiner(shots, shots, names);
            // The result table is shown even when the join isn't ready; only the status text
            // changes, for example "12 rows" or "Not joined: " plus the message.
            tabs.addTab("Duplicates", tablePanel(joiner.getResult(), joiner.isReady()
                    ? joiner.getResult().row_count() + " rows" : "Not joined: " + joiner.getErrorMessage()));
            ShotJoin join = new ShotJoin(shots, receivers, names);
            tabs.addTab("Joined", tablePanel(join.getJoinedTable(), join.isReady()
                    ? join.getJoinedTable().row_count() + " rows, " + join.getGroupsById().size() + " groups"
                    : "Not joined: " + join.getErrorMessage()));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Puts the status label at natural height above the table, which takes the remaining space
     * through a ListTableModel view.
     */
    protected static LinearLayoutWidget tablePanel(Table_Abstract table, String status) {
        LinearLayoutWidget panel = new LinearLayoutWidget(Direction.Vertical, 3, null);
        panel.addComponent(new JLabel(status), 0);
        panel.addComponent(new JScrollPane(new JTable(new ListTableModel(table))), 10);
        return panel;
    }

    /** The name of each station id of the table: the id as text. */
    protected static HashMap_Integers<String> names(Table_Abstract table) {
        HashMap_Integers<String> names = new HashMap_Integers<String>();
        for (int row = 0; table.column_count() > 0 && row < table.row_count(); row++) {
            // The integer in column 0 is the key, and the same cell read as text is the value. The
            // column check skips tables with no columns.
            names.put(table.getString(row, 0), table.getInt(row, 0));
        }
        return names;
    }
}
