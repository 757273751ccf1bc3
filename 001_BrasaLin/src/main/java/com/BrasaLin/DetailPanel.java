/*
 * Shows the open project's table layout as a tree: the project name at the root, one node each for
 * the shot and receiver tables, plus one for the trace table when the project has one. Each table
 * node has one leaf per column, labelled "name (type)". The tree opens fully expanded in a scroll
 * pane. An exception at any step goes to ExceptionMonitor, and the panel is then left without a
 * tree, since the tree is added last.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The details of the open project: a tree of its tables with their columns and types.
 */
@SuppressWarnings("serial")
public class DetailPanel extends LinearLayoutWidget {
    public DetailPanel() {
        super(Direction.Vertical, 0, null);
        try {
            AppContext context = AppContext.getInstance();
            DefaultMutableTreeNode root = new DefaultMutableTreeNode(context.getCurrentProjectName());
            // Shot table first, then receiver table; the tree shows them in this order.
            for (Table_Abstract table : new Table_Abstract[] { context.shotTable(), context.receiverTable() }) {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(table.name());
                for (int col = 0; col < table.column_count(); col++) {
                    node.add(new DefaultMutableTreeNode(table.column_name(col) + " (" + table.column_type(col) + ")"));
                }
                root.add(node);
            }
            ITraceTable traces = context.getProject().traceTable();
            // A project may have no trace table; its node is then simply left out.
            if (traces != null) {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(Ensemble.TraceTable);
                for (int col = 0; col < traces.column_count(); col++) {
                    node.add(new DefaultMutableTreeNode(traces.column_name(col) + " (" + traces.column_type(col) + ")"));
                }
                root.add(node);
            }
            JTree tree = new JTree(root);
            // getRowCount grows as rows open, so one pass also reaches rows that became visible:
            // expanding row 0 (the root) brings in the table nodes as rows 1, 2 and so on, and
            // each of these is expanded in turn.
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
            addComponent(new JScrollPane(tree), 10);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
