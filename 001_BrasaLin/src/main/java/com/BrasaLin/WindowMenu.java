/*
 * Builds the Window menu from a list of internal frames, checks the item of the desktop's selected
 * frame, and restores, raises and selects the frame whose item is chosen, sending any failure to
 * ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;

/**
 * Lists the frames open on the desktop; choosing one brings it to the front.
 */
public class WindowMenu extends JMenu implements ActionListener {
    public WindowMenu(JDesktopPane desktop) {
        super("Window");
        this.desktop = desktop;
    }

    public void update(List<? extends JInternalFrame> frames) {
        // Old items are removed first, so each call rebuilds the menu instead of adding
        // duplicates.
        removeAll();
        for (JInternalFrame frame : frames) {
            WindowMenuItem item = new WindowMenuItem(this, frame);
            item.setState(frame == desktop.getSelectedFrame());
            item.addActionListener(this);
            add(item);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            JInternalFrame frame = ((WindowMenuItem) event.getSource()).getFrame();
            // The frame is deiconified before it is raised and selected, so a minimized frame is
            // restored first; setIcon and setSelected can throw PropertyVetoException, which the
            // catch records.
            frame.setIcon(false);
            frame.toFront();
            frame.setSelected(true);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected final JDesktopPane desktop;
}
