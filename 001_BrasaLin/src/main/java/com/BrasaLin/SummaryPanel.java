package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

/**
 * The summary window: the tabbed data panel with the pipeline summary and the stack trace table.
 */
@SuppressWarnings("serial")
public class SummaryPanel extends LinearLayoutWidget {
    public SummaryPanel() {
        super(Direction.Vertical, 0, null);
        try {
            if (!AppContext.getInstance().checkProject(this)) {
                return;
            }
            addComponent(new TabbedDataPanel(), 10);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
