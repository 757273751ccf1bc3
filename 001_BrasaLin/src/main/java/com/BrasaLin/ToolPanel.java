package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The main window's project strip, laid out from its ToolbarPanel: the open project's name and its numbers of
 * shots, receivers and traces, beside the legend of its layer model; hidden while no project is open.
 */
public class ToolPanel extends JPanel {
	public ToolPanel(ToolbarPanel bar) {
		super(new BorderLayout());
		this.bar = bar;
		bar.toolPanel = this;
		bar.mainView = new HeaderView(bar.statusLabel);
		bar.scrollPane = new ScrollPanel(bar.legend);
		add(bar.mainView, BorderLayout.CENTER);
		add(bar.scrollPane, BorderLayout.EAST);
		refresh();
	}

	/** Shows the open project. */
	public void refresh() {
		try {
			AppContext context = AppContext.getInstance();
			if (context.hasProject()) {
				long traces = context.getProject().traceTable() == null ? 0 : context.getProject().traceTable().rowCount();
				bar.statusLabel.setText(String.format(" %s: %d shots, %d receivers, %d traces", context.getCurrentProjectName(),
						context.shotTable().row_count(), context.receiverTable().row_count(), traces));
			}
			bar.legend.refresh();
			bar.setPanelsVisible(context.hasProject(), true);
			revalidate();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected final ToolbarPanel bar;
}
