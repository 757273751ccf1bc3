package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * The shot gather view: the traces of the chosen shot of the open project with their header values, sorted by the
 * chosen header, beside their numbers, header ranges and dictionary; below, the receiver gather of the chosen trace.
 * The status line tells the station of the trace at the cursor; ',' and '.' step to the previous and next shot; Model
 * models the gather (modelGather).
 */
public class ShotGatherWindow extends JPanel implements ItemChangeListener {
	public ShotGatherWindow() {
		super(new BorderLayout());
		try {
			AppContext context = AppContext.getInstance();
			if (!context.checkProject(this)) {
				return;
			}
			Table_Abstract shots = context.shotTable();
			traceCache = new TraceCache(new java.io.File(context.getProject().dataPath, "TraceCache").getPath());
			for (int row = 0; row < shots.row_count(); row++) {
				shotCombo.addItem(shots.getInt(row, 0));
			}
			settings.ensemble = bundle.ensembleOne;
			gathers.primaryEnsemble = bundle.ensembleOne;
			shotCombo.addActionListener(e -> showShot(shotCombo.getSelectedIndex()));
			settings.columnChoices.listener().addListener((sender, arg) -> sortGather());
			kindCombo.addActionListener(e -> chooseKind());
			chooseKind();
			JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
			top.add(new JLabel("Shot"));
			top.add(shotCombo);
			top.add(new JLabel("Sort by"));
			top.add(settings.columnChoices);
			top.add(new JLabel("Station value"));
			top.add(kindCombo);
			bundle.displayRange = new DisplayRangeWidget("Sort value range", "Limit");
			bundle.displayRange.getListener().addListener((sender, arg) -> sortGather());
			toolbar.addEntry(Layer.Scale, "Numbers", true);
			toolbar.addEntry(Layer.Legend, "Ranges", true);
			toolbar.addEntry(Layer.Status, "Status", true);
			top.add(toolbar);
			JButton model = new JButton("Model");
			model.addActionListener(e -> modelGather());
			top.add(model);
			add(top, BorderLayout.NORTH);

			JScrollPane gatherScroll = new JScrollPane(table);
			gatherScroll.setRowHeaderView(view.scaleView);
			view.scaleView.rowHeight = table.getRowHeight();
			view.headerView = new HeaderView(gatherScroll);
			view.footerView = new RangeScrollBar();
			view.footerView.setValues(0, 1, 0, shotCombo.getItemCount());
			view.footerView.addAdjustmentListener(e -> {
				if (shotCombo.getSelectedIndex() != view.footerView.getValue()) {
					shotCombo.setSelectedIndex(view.footerView.getValue());
				}
			});
			LinearLayoutWidget side = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);
			side.addComponent(view.summaryView, 0);
			side.addComponent(view.legendView, 0);
			side.addComponent(bundle.displayRange, 0);
			side.addComponent(new JScrollPane(view.detailView), 10);
			JPanel gather = new JPanel(new BorderLayout());
			gather.add(view.titleLabel, BorderLayout.NORTH);
			gather.add(view.headerView, BorderLayout.CENTER);
			gather.add(side, BorderLayout.EAST);
			gather.add(view.footerView, BorderLayout.SOUTH);
			JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, gather, new JScrollPane(receiverTable));
			split.setResizeWeight(0.6);
			add(split, BorderLayout.CENTER);
			add(view.statusLine, BorderLayout.SOUTH);

			table.getSelectionModel().addListSelectionListener(e -> chooseTrace(table.getSelectedRow() < 0 ? -1 : table.convertRowIndexToModel(table.getSelectedRow())));
			receiverTable.getSelectionModel().addListSelectionListener(e -> moveCursor(false, receiverTable.getSelectedRow()));
			keys.bind(KeyEvent.VK_COMMA, () -> step(-1));
			keys.bind(KeyEvent.VK_PERIOD, () -> step(1));
			table.addKeyListener(keys);
			receiverTable.addKeyListener(keys);
			if (shotCombo.getItemCount() > 0) {
				showShot(0);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Loads the gather of the shot at the index of the shot list into the first ensemble and shows it. */
	public void showShot(int index) {
		try {
			bundle.selectedIndex = index;
			bundle.ensembleOne.clearTraces(true);
			if (index >= 0) {
				if (traceCache.containsEntry(shotCombo.getItemAt(index), 0)) {
					traceCache.loadTraces(bundle.ensembleOne, shotCombo.getItemAt(index), 0);
				} else {
					AppContext.getInstance().ensemble_Shot(bundle.ensembleOne, shotCombo.getItemAt(index), false);
				}
				bundle.filterSettings.filter(bundle.ensembleOne);
			}
			ArrayList<String> columns = new ArrayList<String>();
			for (int i = 0; i < bundle.ensembleOne.dictionary().size(); i++) {
				if (bundle.ensembleOne.dictionary().getEntry(i).Table.equals(Ensemble.TraceTable)) {
					columns.add(bundle.ensembleOne.dictionary().getEntry(i).Column);
				}
			}
			settings.columnChoices.setStringArray(columns);
			sortGather();
			view.setEnsemble(bundle.ensembleOne);
			view.footerView.setValue(index);
			showPanels();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Sorts the gather by the chosen header and shows it; with the display range enabled, only its traces whose value lies in the range. */
	protected void sortGather() {
		settings.ensemble.sortDouble(0, Ensemble.TraceTable, settings.columnChoices.getSelectedString());
		table.setModel(new ProjectTableModel(settings.ensemble));
		final int column = settings.ensemble.dictionary().getEntryIndex(Ensemble.TraceTable, settings.columnChoices.getSelectedString());
		TableRowSorter<TableModel> rows = new TableRowSorter<TableModel>(table.getModel());
		for (int i = 0; i < table.getColumnCount(); i++) {
			rows.setSortable(i, false);
		}
		if (bundle.displayRange != null && bundle.displayRange.isRangeEnabled() && column >= 0) {
			rows.setRowFilter(new RowFilter<TableModel, Integer>() {
				@Override
				public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
					double value = settings.ensemble.trace(entry.getIdentifier()).header().getDouble(column);
					return value >= bundle.displayRange.getMin() && value <= bundle.displayRange.getMax();
				}
			});
		}
		table.setRowSorter(rows);
		showReceiverGather(-1);
	}

	/** Puts the cursor on the trace of the shot gather and shows the gather of its receiver. */
	protected void chooseTrace(int row) {
		try {
			showReceiverGather(row < 0 ? -1 : EnsembleSource.station(bundle.ensembleOne, row, Ensemble.ReceiverTable));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		moveCursor(true, row);
	}

	/** Loads the traces of the receiver into the secondary gather (none for -1) and shows them. */
	protected void showReceiverGather(int receiver) {
		gathers.secondaryEnsemble.clearTraces(true);
		if (receiver >= 0) {
			AppContext.getInstance().getProject().populateEnsemble(gathers.secondaryEnsemble, Ensemble.ReceiverTable, receiver, receiver);
		}
		receiverTable.setModel(new ProjectTableModel(gathers.secondaryEnsemble));
	}

	protected void moveCursor(boolean primary, int index) {
		cursor.getState().primary = primary;
		cursor.getState().index = index;
		view.statusLine.setText(status.toString());
	}

	protected void chooseKind() {
		status = new StatusTextFormatter(new EnsembleSource(gathers, (DataKind) kindCombo.getSelectedItem()), cursor);
		view.statusLine.setText(status.toString());
	}

	/** Steps the shot list by the amount. */
	protected void step(int amount) {
		int index = shotCombo.getSelectedIndex() + amount;
		if (index >= 0 && index < shotCombo.getItemCount()) {
			shotCombo.setSelectedIndex(index);
		}
	}

	@Override
	public void onItemChanged(Layer layer, int changeFlags, boolean needsRefresh) {
		if (changeFlags != 0) {
			view.settings.shown.add(layer);
		} else {
			view.settings.shown.remove(layer);
		}
		showPanels();
		if (needsRefresh) {
			revalidate();
			repaint();
		}
	}

	/** Shows the parts of the view that the toolbar asks for, or none while the gather is empty. */
	protected void showPanels() {
		if (bundle.ensembleOne.traceCount() > 0) {
			view.setPanelsVisible(true, 1, view.settings.shown.contains(Layer.Scale), view.settings.shown.contains(Layer.Legend),
					view.settings.shown.contains(Layer.Status), true);
		} else {
			view.hideAll();
		}
	}

	/**
	 * Models the shown shot gather with the trace grid builder: the observed/modelled trace pairs go to the lower
	 * table and the model grid to a grid file in the project's data folder.
	 */
	protected void modelGather() {
		try {
			bundle.ensembleOne.copyToOtherEnsemble(modeller.getSourceEnsemble());
			modeller.process();
			receiverTable.setModel(new ProjectTableModel(modeller.getResultEnsemble()));
			GridFileWriter.write(modeller.getGrid(), new File(AppContext.getInstance().projectPath(), "model.grid").getPath());
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected final TraceGridBuilder modeller = new TraceGridBuilder();
	protected final EnsembleBundle bundle = new EnsembleBundle(this);
	/** The project's cache of gathers with samples (shot ID, 0), read in place of the trace table where it has one. */
	protected TraceCache traceCache;
	protected final EnsembleSettings settings = new EnsembleSettings(this);
	protected final EnsembleContainer gathers = new EnsembleContainer(this);
	protected final EnsembleView view = new EnsembleView();
	protected final EnsembleCursor cursor = new EnsembleCursor(gathers);
	protected StatusTextFormatter status;
	protected final Toolbar toolbar = new Toolbar(this);
	protected final KeyMap keys = new KeyMap();
	protected final JComboBox<Integer> shotCombo = new JComboBox<Integer>();
	protected final JComboBox<DataKind> kindCombo = new JComboBox<DataKind>(DataKind.values());
	protected final JTable table = new JTable();
	protected final JTable receiverTable = new JTable();
}
