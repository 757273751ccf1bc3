/*
 * The constructor checks for a project and builds a button row for loading and writing. It adds
 * tabs for the trace JTable and a SegyTabbedPane, shows the current trace table, then subscribes
 * to Messenger. Loading copies the chosen file into the project folder and runs TraceTableLoader
 * through AppContext.runTask; writing runs TraceTableTextWriter the same way. On each
 * TraceTableReloaded message the table model is rebuilt, so the view follows any reload of the
 * project's trace table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the open project's trace table; loads it from a CSV file (TraceTableLoader), writes it as text
 * (TraceTableTextWriter), and holds the SEG-Y header and trace pages.
 */
@SuppressWarnings("serial")
public class TraceWindow extends LinearLayoutWidget implements ActionListener, Messenger.Listener {
    protected JButton loadButton;
    protected JButton writeButton;
    protected JTable table = new JTable();

    public TraceWindow() {
        super(Direction.Vertical, 0, null);
        try {
            // Without a project the constructor returns early: no buttons or tabs are built and no
            // Messenger subscription is made.
            if (!AppContext.getInstance().checkProject(this)) {
                return;
            }
            LinearLayoutWidget buttons = createHorizontal(4, null, 0);
            loadButton = buttons.createButton("Load CSV...", this, 0);
            writeButton = buttons.createButton("Write text", this, 0);
            buttons.addStretch(1);
            JTabbedPane tabs = new JTabbedPane();
            tabs.addTab("Traces", new JScrollPane(table));
            tabs.addTab("SEG-Y", new SegyTabbedPane());
            addComponent(tabs, 10);
            showTraces();
            Messenger.singleton().addListener(this);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // Buttons are matched by identity against the event source. A null file name from the
            // chooser means nothing is loaded.
            if (event.getSource() == loadButton) {
                String path = Tools_Chooser.getFileName();
                if (path != null) {
                    loadCsv(path);
                }
            }
            if (event.getSource() == writeButton) {
                // The writer runs as an AppContext task, with no arguments from this window.
                AppContext.getInstance().runTask(new TraceTableTextWriter());
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /** Copies the CSV file into the project folder, where the loader reads its input, and runs the loader. */
    public void loadCsv(String path) {
        try {
            File source = new File(path);
            // The copy keeps the source's file name and replaces any file of that name already in
            // the project folder. For example, a chosen file named a.csv becomes a.csv inside the
            // project path.
            Files.copy(source.toPath(), new File(AppContext.getInstance().projectPath(), source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The loader runs only after the copy succeeded; a failed copy throws first and skips
            // it.
            AppContext.getInstance().runTask(new TraceTableLoader());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void handleMessenger(Messenger.Message message, Object publisher, Object subject) {
        if (message == Messenger.Message.TraceTableReloaded) {
            // The model swap is queued on the Swing event thread with invokeLater, since JTable
            // changes belong on that thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    showTraces();
                }
            });
        }
    }

    /** Shows the rows of the project's trace table, as it is now. */
    protected void showTraces() {
        ITraceTable traces = AppContext.getInstance().getProject().traceTable();
        // With no trace table, the JTable gets an empty DefaultTableModel. Otherwise a new
        // ProjectTableModel over the current table replaces the previous model.
        table.setModel(traces == null ? new DefaultTableModel() : new ProjectTableModel(traces));
    }
}
