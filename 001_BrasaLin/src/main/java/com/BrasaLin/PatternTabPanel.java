package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

/**
 * The layout (pattern) of one station table: its stations on a map.
 */
@SuppressWarnings("serial")
public class PatternTabPanel extends LinearLayoutWidget {
    public PatternTabPanel(String name) {
        super(Direction.Vertical, 0, null);
        try {
            addComponent(new MapView(SelectorPanel.table(name)), 10);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
