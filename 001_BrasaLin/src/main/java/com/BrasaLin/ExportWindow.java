/*
 * A panel showing the project path and one button. Pressing it hands a fresh SegyGridExporter to
 * AppContext.runTask.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Exports the open project's layer model (surface, layer elevations and velocities) as a SEG-Y velocity grid
 * through SegyGridExporter.
 */
@SuppressWarnings("serial")
public class ExportWindow extends LinearLayoutWidget implements ActionListener {
    protected JButton exportButton;

    public ExportWindow() {
        super(Direction.Vertical, 4, null);
        try {
            addComponent(new JLabel(AppContext.getInstance().projectPath()), 0);
            exportButton = createButton("Export SEG-Y grid", this, 0);
            addStretch(1);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // The event source is not checked, because only the export button reports here. Each
            // press creates and runs a new exporter.
            AppContext.getInstance().runTask(new SegyGridExporter());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
