/*
 * Shows the application's error log: the constructor makes this panel the exception monitor's
 * redirect, and from then on each reported exception arrives in addException and is appended as
 * one line of its toString text to a read-only text area.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.IExceptionMonitorRedirect;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The application's log: the errors the exception monitor sends it, each as it comes.
 */
@SuppressWarnings("serial")
public class LogWindow extends LinearLayoutWidget implements IExceptionMonitorRedirect {
    protected final JTextArea textArea = new JTextArea();

    public LogWindow() {
        super(Direction.Vertical, 0, null);
        try {
            textArea.setEditable(false);
            addComponent(new JScrollPane(textArea), 10);
            // Registered last, after the area is in place, so the first exception sent here
            // already has somewhere to go.
            ExceptionMonitor.setRedirect(this);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void addException(final Exception exception) {
        // Exceptions can be reported from any thread, so the append is handed to the Swing event
        // thread instead of touching the text area directly.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                textArea.append(exception.toString() + "\n");
            }
        });
    }
}
