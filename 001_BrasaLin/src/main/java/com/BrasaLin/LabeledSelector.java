package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import javax.swing.JComboBox;

/**
 * A titled choice among the projects of the statics root; a change of the choice is broadcast.
 */
public class LabeledSelector extends GridLayoutWidget {
	public LabeledSelector(int gap, String title) {
		super(gap, title);
		try {
			for (String project : Tools_FileSystem.subdirectories(SharedApplicationData.staticsProjectPath(), false)) {
				choice.addItem(project);
			}
			choice.addActionListener(e -> listeners.broadcast(this, null));
			addComponent(choice, 0, 0, 0.0, 10.0);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public GenericObjectListener getChangeListener() {
		return listeners;
	}

	/** The chosen project's name, "" when there is none. */
	public String getSelection() {
		return choice.getSelectedItem() == null ? "" : (String) choice.getSelectedItem();
	}

	protected final JComboBox<String> choice = new JComboBox<String>();
	protected final GenericObjectListener listeners = new GenericObjectListener();
}
