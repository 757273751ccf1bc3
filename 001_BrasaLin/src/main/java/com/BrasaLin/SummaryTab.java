/*
 * Builds a read-only text report, once, for the tables that GridTab.tables returns for the
 * project, title and content kind. Each table gets a line with its name and row count, then one
 * line per run that groups finds. If anything throws while the report is built, the exception goes
 * to ExceptionMonitor and the panel stays empty.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The summary tab of a ConflictTabbedPane: the ids (first column) of each table as runs of rows with a
 * constant step.
 */
@SuppressWarnings("serial")
public class SummaryTab extends LinearLayoutWidget {
    public SummaryTab(DataSource project, String title, TabContent context) {
        super(Direction.Vertical, 0, null);
        try {
            StringBuilder text = new StringBuilder();
            for (Table_Abstract table : GridTab.tables(project, title, context)) {
                text.append(table.name()).append(": ").append(table.row_count()).append(" rows\n");
                for (ValueGroup group : groups(table)) {
                    // For example, rows 3 to 6 holding 100, 102, 104 and 106 print as "rows 3-6:
                    // 100 .. 106 step 2 (4)".
                    text.append(String.format("  rows %d-%d: %d .. %d step %d (%d)%n", group.startIndex, group.endIndex,
                            group.values.get(0), group.values.get(group.values.size() - 1), group.step, group.values.size()));
                }
            }
            JTextArea area = new JTextArea(text.toString());
            area.setEditable(false);
            addComponent(new JScrollPane(area), 10);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /** Splits the first column into runs of consecutive rows whose value changes by the same non-zero step. */
    public ArrayList<ValueGroup> groups(Table_Abstract table) {
        ArrayList<ValueGroup> groups = new ArrayList<ValueGroup>();
        ValueGroup group = null;
        int last = 0;
        // The column check sits in the loop condition, so a table with no columns yields no groups
        // instead of reading column 0.
        for (int row = 0; table.column_count() > 0 && row < table.row_count(); row++) {
            int value = table.getInt(row, 0);
            // A repeated value always starts a new group. The second value of a group sets its
            // step, whatever that step is, and each later value must match it. For example, 5, 7,
            // 9, 12 gives the group {5, 7, 9} with step 2, then a new group for 12.
            boolean inRun = group != null && value != last
                    && (group.values.size() == 1 || value - last == group.step);
            if (inRun) {
                group.step = value - last;
                group.endIndex = row;
                group.addValue(value);
            } else {
                // This starts a fresh group that holds only this row's value.
                group = new ValueGroup(this, row, row, 0, value);
                groups.add(group);
            }
            // last carries across group boundaries, so a new group's second value is measured from
            // its first.
            last = value;
        }
        return groups;
    }
}
