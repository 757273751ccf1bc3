/*
 * Shows the open project's log text in a read-only scrolled area, reading it once on construction
 * and again on each refresh.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The processing log of the open project: its history file, read-only.
 */
public class HistoryLogPanel extends JPanel implements ComponentLifecycle {
    public static boolean active = false;

    public HistoryLogPanel() {
        super(new BorderLayout());
        // The text area is a field initializer, so it already exists here even though it is
        // declared below.
        try {
            text.setEditable(false);
            add(new JScrollPane(text), BorderLayout.CENTER);
            initialize();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /** Reads the history of the open project. */
    @Override
    public void initialize() {
        try {
            // Without a project a fixed message replaces the log; a read failure is logged and
            // leaves the previous text.
            text.setText(AppContext.getInstance().hasProject() ? LogViewer.readLog(AppContext.getInstance()) : "No project is open.");
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isReady() {
        // Always ready, since the panel takes no input.
        return true;
    }

    @Override
    public void refresh() {
        initialize();
    }

    @Override
    public GenericObjectListener getListener() {
        return listener;
    }

    protected final JTextArea text = new JTextArea();
    protected final GenericObjectListener listener = new GenericObjectListener();
}
