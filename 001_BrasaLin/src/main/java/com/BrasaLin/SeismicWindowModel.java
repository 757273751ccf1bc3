package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The shot gather view: the traces of the chosen shot of the open project, with their header values.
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
			shotCombo.addActionListener(e -> showShot(shotCombo.getSelectedIndex()));
			JPanel top = new JPanel(new BorderLayout());
			top.add(new JLabel("Shot "), BorderLayout.WEST);
			top.add(shotCombo, BorderLayout.CENTER);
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
			table.setModel(new ProjectTableModel(bundle.ensembleOne));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected final EnsembleBundle bundle = new EnsembleBundle(this);
	protected final JComboBox<Integer> shotCombo = new JComboBox<Integer>();
	protected final JTable table = new JTable();
}
