/*
 * Shows the open project's shot and receiver tables in two tabs, each a JTable over a
 * ListTableModel. initialize rebuilds the tabs from the current context, and leaves them empty and
 * shots null when no project is open. isReady and refresh both test whether the shot model exists.
 * So refresh builds the tabs on its first successful call, and after that it only tells both
 * models their structure changed.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * The results of the open project: its shot and receiver tables with every column, one tab each.
 */
public class ResultsComponent extends JPanel implements ComponentLifecycle {
    public ResultsComponent() {
        super(new BorderLayout());
        try {
            add(tabs, BorderLayout.CENTER);
            initialize();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void initialize() {
        // Clearing first lets initialize run again without duplicating tabs.
        tabs.removeAll();
        AppContext context = AppContext.getInstance();
        if (!context.hasProject()) {
            return;
        }
        shots = new ListTableModel(context.shotTable());
        receivers = new ListTableModel(context.receiverTable());
        tabs.addTab(context.shotTable().name(), new JScrollPane(new JTable(shots)));
        tabs.addTab(context.receiverTable().name(), new JScrollPane(new JTable(receivers)));
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isReady() {
        return shots != null;
    }

    /** Shows the tables' current rows and columns. */
    @Override
    public void refresh() {
        if (shots == null) {
            initialize();
            return;
        }
        // A structure change rather than a data change makes the JTables pick up added or removed
        // columns as well as rows.
        shots.fireTableStructureChanged();
        receivers.fireTableStructureChanged();
    }

    @Override
    public GenericObjectListener getListener() {
        return listener;
    }

    protected final JTabbedPane tabs = new JTabbedPane();
    protected final GenericObjectListener listener = new GenericObjectListener();
    protected ListTableModel shots;
    protected ListTableModel receivers;
}
