package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;

import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Binds widgets to keys of a ParameterTree: load() shows the tree's values (or each widget's default) and every
 * change of a widget is written back to the tree; resetAll() brings the defaults back.
 */
public class ParameterBinder {
	public void bindCheckBox(String key, JCheckBox box, boolean def) {
		bindings.add(new Binding() {
			void show() {
				box.setSelected(tree.bool_get(key, def));
			}

			void reset() {
				box.setSelected(def);
				tree.bool_put(key, def);
			}
		});
		box.addActionListener(e -> tree.bool_put(key, box.isSelected()));
	}

	public void bindTextField(String key, JTextField field, String def) {
		bindings.add(new Binding() {
			void show() {
				field.setText(tree.string_get(key, def));
			}

			void reset() {
				field.setText(def);
				tree.string_put(key, def);
			}
		});
		field.addActionListener(e -> tree.string_put(key, field.getText()));
		field.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent e) {
				tree.string_put(key, field.getText());
			}
		});
	}

	/** Makes the key a choice among radio buttons, def the index of the one chosen by default. */
	public void addIndex(String key, int def) {
		final ArrayList<JRadioButton> buttons = new ArrayList<JRadioButton>();
		groups.add(new Object[] { key, buttons });
		bindings.add(new Binding() {
			void show() {
				select(buttons, tree.int_get(key, def));
			}

			void reset() {
				select(buttons, def);
				tree.int_put(key, def);
			}
		});
	}

	/** Adds the next radio button of the key's choice (addIndex first). */
	@SuppressWarnings("unchecked")
	public void addButton(String key, JRadioButton button) {
		for (Object[] group : groups) {
			if (group[0].equals(key)) {
				ArrayList<JRadioButton> buttons = (ArrayList<JRadioButton>) group[1];
				final int index = buttons.size();
				buttons.add(button);
				button.addActionListener(e -> tree.int_put(key, index));
			}
		}
	}

	/** Binds a header selector: the key's subtree keeps the header's table and column. */
	public void addSortField(String key, SortFieldSelector selector, String defName, String defType) {
		bindings.add(new Binding() {
			void show() {
				ParameterTree sub = tree.ParameterTree_get(key);
				selector.setHeader(sub.string_get(TABLE, defName), sub.string_get(COLUMN, defType));
			}

			void reset() {
				selector.setHeader(defName, defType);
				ParameterTree sub = tree.ParameterTree_get(key);
				sub.string_put(TABLE, defName);
				sub.string_put(COLUMN, defType);
			}
		});
		selector.getListener().addListener((sender, data) -> {
			ParameterTree sub = tree.ParameterTree_get(key);
			sub.string_put(TABLE, selector.getHeaderTable());
			sub.string_put(COLUMN, selector.getHeaderColumn());
		});
	}

	/** Shows the tree's values; later changes of the widgets go to this tree. */
	public void load(ParameterTree tree) {
		this.tree = tree;
		refresh();
	}

	/** Shows the values of the loaded tree again. */
	public void refresh() {
		for (Binding binding : bindings) {
			binding.show();
		}
	}

	public void resetAll() {
		for (Binding binding : bindings) {
			binding.reset();
		}
	}

	protected static void select(ArrayList<JRadioButton> buttons, int index) {
		if (index >= 0 && index < buttons.size()) {
			buttons.get(index).setSelected(true);
		}
	}

	protected abstract static class Binding {
		abstract void show();

		abstract void reset();
	}

	protected static final String TABLE = "Table";
	protected static final String COLUMN = "Column";
	protected ParameterTree tree = new ParameterTree();
	protected final ArrayList<Binding> bindings = new ArrayList<Binding>();
	protected final ArrayList<Object[]> groups = new ArrayList<Object[]>();
}
