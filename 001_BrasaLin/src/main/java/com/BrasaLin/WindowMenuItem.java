/*
 * Check-box menu item labelled with an internal frame's title and keeping that frame and its
 * parent WindowMenu for later lookup.
 */
package com.BrasaLin;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

class WindowMenuItem extends JCheckBoxMenuItem {
    private JInternalFrame frame;
    final WindowMenu menu;

    public WindowMenuItem(WindowMenu parent, JInternalFrame frame) {
        // The title is copied at construction, so a later rename of the frame does not change the
        // label.
        super(frame.getTitle());
        this.menu = parent;
        this.frame = frame;
    }

    public JInternalFrame getFrame() { return frame; }
}
