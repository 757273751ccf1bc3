/*
 * Runs a two-page wizard, a CodeEntryWidget then a ProfileInputWidget, in a CardLayout, and both
 * pages share one ProfileTable model. Next commits a page with initialize only when that page
 * reports isReady. Finish checks and commits every page, then has the model compute its column,
 * either at once or as a task. An optional list of the project's layers above the pages passes the
 * selected layer's node to an ItemSelectorBar. Outcomes go back to the PanelListener: onCancel
 * when Cancel is pressed, onError when a button action throws.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The data entry pages of a profile over the open project's layers: the new column's name, then the profile's
 * settings; Finish computes the column into the shot and receiver tables.
 */
public class ContentPanel extends LinearLayoutWidget implements ActionListener, ListSelectionListener {

	protected PanelListener owner;
	protected boolean pushSchedulerSchemes;
	protected ProfileTable model;
	protected ComponentLifecycle[] pages;
	protected int page = 0;
	protected CardLayout cardLayout = new CardLayout();
	protected JPanel cardPanel = new JPanel(cardLayout);
	protected JList<NodeWrapper> layerList;
	protected ItemSelectorBar selectorBar;
	protected JLabel statusLabel = new JLabel(" ");
	protected JButton backButton;
	protected JButton nextButton;
	protected JButton finishButton;
	protected JButton cancelButton;

	/**
	 * showFileBrowser lists the project's layers above the pages; pushSchedulerSchemes computes the column as a
	 * task on the task runner instead of at once.
	 */
	public ContentPanel(boolean showFileBrowser, PanelListener owner, boolean pushSchedulerSchemes) {

		super(Direction.Vertical, 5, null);

		try {

			AppContext appContext = AppContext.getInstance();
			// With no project, the constructor stops here and leaves model, pages and the buttons
			// null.
			if (!appContext.checkProject("Data entry")) {
				return;
			}
			this.owner = owner;
			this.pushSchedulerSchemes = pushSchedulerSchemes;
			model = new ProfileTable(appContext);

			if (showFileBrowser) {
				DefaultListModel<NodeWrapper> layers = new DefaultListModel<NodeWrapper>();
				for (int i = 0; i < appContext.layerCount(); i++) {
					layers.addElement(new NodeWrapper(appContext.getDataset(i)));
				}
				layerList = new JList<NodeWrapper>(layers);
				layerList.setVisibleRowCount(4);
				layerList.setCellRenderer(new DefaultListCellRenderer() {
					@Override
					public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
						// Each row shows the node's name rather than the wrapper's own text.
						return super.getListCellRendererComponent(list, ((NodeWrapper) value).getNode().getName(), index, selected, focus);
					}
				});
				layerList.addListSelectionListener(this);
				addComponent(new JScrollPane(layerList), 0);
				selectorBar = new ItemSelectorBar();
				addComponent(selectorBar, 0);
			}

			pages = new ComponentLifecycle[] { new CodeEntryWidget(model), new ProfileInputWidget(model) };
			for (int i = 0; i < pages.length; i++) {
				// Card names are the page indices as text, which showPage uses to pick a card.
				cardPanel.add((JComponent) pages[i], Integer.toString(i));
			}
			addComponent(cardPanel, 10);
			addComponent(statusLabel, 0);

			LinearLayoutWidget buttonPanel = createHorizontal(3, null, 0);
			buttonPanel.addStretch(10);
			backButton = buttonPanel.createButton("< Back", this, 0);
			nextButton = buttonPanel.createButton("Next >", this, 0);
			finishButton = buttonPanel.createButton("Finish", this, 0);
			cancelButton = buttonPanel.createButton("Cancel", this, 0);
			showPage(0);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected void showPage(int index) {
		page = index;
		// refresh runs before the card is shown, so the page reflects what earlier pages committed
		// to the shared model.
		pages[page].refresh();
		cardLayout.show(cardPanel, Integer.toString(page));
		// With two pages, page 0 enables only Next, and page 1 enables Back and Finish.
		backButton.setEnabled(page > 0);
		nextButton.setEnabled(page < pages.length - 1);
		finishButton.setEnabled(page == pages.length - 1);
	}

	/** Takes the pages' settings into the profile and computes its column; false when a page is not ready. */
	public boolean finish() throws Exception {

		// Pages are checked and committed in order; the first page that is not ready stops Finish,
		// though the pages before it have already been initialized.
		for (ComponentLifecycle p : pages) {
			if (!p.isReady()) {
				return false;
			}
			p.initialize();
		}
		if (pushSchedulerSchemes) {
			AppContext.getInstance().runTask(new AbstractWorkerTask() {
				@Override
				public boolean run(IProgressMonitor monitor) {
					try {
						// A failure inside the task is caught and kept in failureReason rather
						// than reported here.
						model.compute();
						return true;
					} catch (Exception e) {
						failureReason = String.valueOf(e.getMessage());
						return false;
					}
				}
			});
		}
		else {
			model.compute();
		}
		AppContext.getInstance().refresh();
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		try {

			// Pressing Next while the page is not ready does nothing and the wizard stays on that
			// page.
			if (e.getSource() == nextButton && pages[page].isReady()) {
				pages[page].initialize();
				showPage(page + 1);
			}
			else if (e.getSource() == backButton) {
				showPage(page - 1);
			}
			else if (e.getSource() == finishButton) {
				if (finish()) {
					statusLabel.setText(model.columnName + ": " + model.describe() + ", " + model.describeDepth() + ", " + model.describeScale());
					// After a successful Finish the column cannot be computed again from this
					// panel, and Cancel turns into Close.
					finishButton.setEnabled(false);
					cancelButton.setText("Close");
				}
			}
			else if (e.getSource() == cancelButton) {
				// The pages are disposed before the owner is told, so the owner can drop the panel
				// at once.
				for (ComponentLifecycle p : pages) {
					p.dispose();
				}
				owner.onCancel(this);
			}

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			// The owner hears of the failure only after it has been reported.
			owner.onError(this);
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {

		try {

			NodeWrapper selected = layerList.getSelectedValue();
			// The selected value is null when the selection is cleared, and then the selector bar
			// is left as it is.
			if (selected != null) {
				selectorBar.selectItem(selected.getNode());
			}

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
