package com.BrasaLin;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * The title of a tab header: the title of the tab that holds the header.
 */
@SuppressWarnings("serial")
public class TabLabel extends JLabel {
    protected final TabHeaderPanel owner;
    protected final JTabbedPane tabPane;

    public TabLabel(TabHeaderPanel owner, JTabbedPane tabPane) {
        this.owner = owner;
        this.tabPane = tabPane;
    }

    @Override
    public String getText() {
        int index = tabPane == null ? -1 : tabPane.indexOfTabComponent(owner);
        return index < 0 ? "" : tabPane.getTitleAt(index);
    }
}
