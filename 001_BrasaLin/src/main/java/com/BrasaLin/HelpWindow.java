package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

/**
 * The help window: the information tabs about the open project and the change log.
 */
@SuppressWarnings("serial")
public class HelpWindow extends LinearLayoutWidget {
    public HelpWindow() {
        super(Direction.Vertical, 0, null);
        try {
            if (!AppContext.getInstance().checkProject(this)) {
                return;
            }
            addComponent(new InfoTabbedPane(), 10);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
