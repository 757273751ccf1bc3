package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The shot gather view: the traces of the chosen shot of the open project with their header values, sorted by the
 * chosen header.
 */
public class SeismicWindowModel extends JPanel {
	public SeismicWindowModel() {
		super(new BorderLayout());
		try {
			AppContext context = AppContext.getInstance();
			if (!context.hasProject()) {
				add(new JLabel("No project is open."), BorderLayout.CENTER);
				return;
			}
			Table_Abstract shots = context.shotTable();
			for (int row = 0; row < shots.row_count(); row++) {
				shotCombo.addItem(shots.getInt(row, 0));
			}
			settings.ensemble = bundle.ensembleOne;
			shotCombo.addActionListener(e -> showShot(shotCombo.getSelectedIndex()));
			settings.columnChoices.listener().addListener((sender, arg) -> sortGather());
			JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
			top.add(new JLabel("Shot"));
			top.add(shotCombo);
			top.add(new JLabel("Sort by"));
			top.add(settings.columnChoices);
			add(top, BorderLayout.NORTH);
			add(new JScrollPane(table), BorderLayout.CENTER);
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
				AppContext.getInstance().ensemble_Shot(bundle.ensembleOne, shotCombo.getItemAt(index), false);
			}
			ArrayList<String> columns = new ArrayList<String>();
			for (int i = 0; i < bundle.ensembleOne.dictionary().size(); i++) {
				if (bundle.ensembleOne.dictionary().getEntry(i).Table.equals(Ensemble.TraceTable)) {
					columns.add(bundle.ensembleOne.dictionary().getEntry(i).Column);
				}
			}
			settings.columnChoices.setStringArray(columns);
			sortGather();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Sorts the gather by the chosen header and shows it. */
	protected void sortGather() {
		settings.ensemble.sortDouble(0, Ensemble.TraceTable, settings.columnChoices.getSelectedString());
		table.setModel(new ProjectTableModel(settings.ensemble));
	}

	protected final EnsembleBundle bundle = new EnsembleBundle(this);
	protected final EnsembleSettings settings = new EnsembleSettings(this);
	protected final JComboBox<Integer> shotCombo = new JComboBox<Integer>();
	protected final JTable table = new JTable();
}
