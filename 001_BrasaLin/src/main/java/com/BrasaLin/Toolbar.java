package com.BrasaLin;

import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A bar of entries, each a check box that shows or hides a layer of a view; each change is told to the listener
 * (flags 1: shown, 0: hidden).
 */
public class Toolbar extends JPanel {
	public Toolbar(ItemChangeListener listener) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.listener = listener;
	}

	public ToolbarEntry addEntry(Layer layer, String label, boolean shown) {
		final ToolbarEntry entry = new ToolbarEntry(this);
		final JCheckBox box = new JCheckBox(label, shown);
		entry.layer = layer;
		entry.label = label;
		entry.component = box;
		entry.gridX = entries.size();
		box.addActionListener(e -> listener.onItemChanged(entry.layer, box.isSelected() ? 1 : 0, true));
		add(box);
		entries.add(entry);
		return entry;
	}

	public final ArrayList<ToolbarEntry> entries = new ArrayList<ToolbarEntry>();
	protected final ItemChangeListener listener;
}
