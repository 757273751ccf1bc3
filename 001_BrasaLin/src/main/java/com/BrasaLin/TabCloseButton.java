/*
 * A flat "x" button inside a TabHeaderPanel. A click looks up the tab whose tab component is that
 * header and removes it. The hover border comes from the shared click listener.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTabbedPane;

/**
 * The close button of a tab header: removes the tab that holds the header.
 */
@SuppressWarnings("serial")
public class TabCloseButton extends JButton implements ActionListener {
    protected final TabHeaderPanel owner;

    public TabCloseButton(TabHeaderPanel owner) {
        super("x");
        this.owner = owner;
        setPreferredSize(new Dimension(17, 17));
        setContentAreaFilled(false);
        setBorderPainted(false);
        // The button can't take focus, so a click leaves keyboard focus where it was.
        setFocusable(false);
        addMouseListener(TabHeaderPanel.getClickListener());
        addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // If the reference yields null, the next call throws a NullPointerException, which is
            // reported below.
            JTabbedPane tabPane = owner.tabPaneRef.get();
            int index = tabPane.indexOfTabComponent(owner);
            // indexOfTabComponent returns -1 when the header is no longer in the pane; then
            // nothing is removed.
            if (index >= 0) {
                tabPane.remove(index);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
