package com.BrasaLin;

import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Refraction.Picking.PickPlaneEnum;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComboBox;

/**
 * Chooses one header of an ensemble's dictionary, a (table, column) pair, as a sort key; each pick plane can have a
 * default header. Its listener hears every change.
 */
public class SortFieldSelector extends LinearLayoutWidget {
	public SortFieldSelector(int gap, String title) {
		super(Direction.Vertical, gap, title);
		try {
			addComponent(combo, 0);
			combo.addActionListener(e -> {
				if (!filling) {
					listener.broadcast(this, null);
				}
			});
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void setPlaneDefault(PickPlaneEnum plane, String table, String column) {
		defaults.put(plane, new String[] { table, column });
	}

	public GenericObjectListener getListener() {
		return listener;
	}

	/** Selects the header (adding it to the choices when the dictionary has none such). */
	public void setHeader(String table, String column) {
		int index = indexOf(table, column);
		if (index < 0) {
			headers.add(new String[] { table, column });
			filling = true;
			combo.addItem(table + " " + column);
			filling = false;
			index = headers.size() - 1;
		}
		combo.setSelectedIndex(index);
	}

	/** The table of the chosen header. */
	public String getHeaderTable() {
		int index = combo.getSelectedIndex();
		return index < 0 ? "" : headers.get(index)[0];
	}

	/** The column of the chosen header. */
	public String getHeaderColumn() {
		int index = combo.getSelectedIndex();
		return index < 0 ? "" : headers.get(index)[1];
	}

	/** Offers the dictionary's headers, keeping the chosen one where the dictionary has it. */
	public void setDictionary(EnsembleHeaderDictionary dictionary) {
		String table = getHeaderTable();
		String column = getHeaderColumn();
		filling = true;
		headers.clear();
		combo.removeAllItems();
		for (int i = 0; i < dictionary.size(); i++) {
			EnsembleHeaderDictionary.Entry entry = dictionary.getEntry(i);
			headers.add(new String[] { entry.Table, entry.Column });
			combo.addItem(entry.Table + " " + entry.Column);
		}
		int index = indexOf(table, column);
		combo.setSelectedIndex(index >= 0 ? index : headers.isEmpty() ? -1 : 0);
		filling = false;
	}

	/** Selects the plane's default header, if it has one. */
	public void selectPickPlane(PickPlaneEnum plane) {
		String[] header = defaults.get(plane);
		if (header != null) {
			setHeader(header[0], header[1]);
		}
	}

	protected int indexOf(String table, String column) {
		for (int i = 0; i < headers.size(); i++) {
			if (headers.get(i)[0].equalsIgnoreCase(table) && headers.get(i)[1].equalsIgnoreCase(column)) {
				return i;
			}
		}
		return -1;
	}

	protected final JComboBox<String> combo = new JComboBox<String>();
	protected final ArrayList<String[]> headers = new ArrayList<String[]>();
	protected final HashMap<PickPlaneEnum, String[]> defaults = new HashMap<PickPlaneEnum, String[]>();
	protected final GenericObjectListener listener = new GenericObjectListener();
	protected boolean filling = false;
}
