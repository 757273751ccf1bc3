/*
 * Provides a titled grid with an enable checkbox and min and max text fields, bound through a
 * ParameterBinder to a named subtree of a ParameterTree. loadParameters pulls values into the
 * widgets, and refreshBindings asks the binder to refresh. User actions on any of the three
 * controls are broadcast to the GenericObjectListener that getListener exposes. setRange fills
 * both fields and ticks the box while the updating flag is raised, and setRangeSilently changes
 * only the text.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RangeFieldWidget extends GridLayoutWidget implements ActionListener {

	public GenericObjectListener getListener() {
		return listener;
	}

	/**
	 * Subscribers receive this widget as the source whenever one of its controls fires an action.
	 */
	protected GenericObjectListener listener = new GenericObjectListener();
	protected JCheckBox enableBox;
	protected JTextField minField = new JTextField("");
	protected JTextField maxField = new JTextField(strings[4]);
	protected ParameterBinder binder = new ParameterBinder();
	/**
	 * True only while setRange is running; it suppresses broadcasts unless
	 * ViewTransform.forceEvents is set.
	 */
	protected boolean updating = false;

	public RangeFieldWidget(String title, String enableTitle) {
		super(0, title);
		try {
			enableBox = new JCheckBox(enableTitle);
			enableBox.setSelected(false);
			enableBox.addActionListener(this);
			minField.addActionListener(this);
			maxField.addActionListener(this);
			int row = 0;
			addComponent(enableBox, row++, 0, 1.0, 2.0, 1, 2);
			addComponent(new JLabel(strings[1]), row, 0, 1.0, 0.0);
			addComponent(minField, row++, 1, 1.0, 10.0);
			addComponent(new JLabel(strings[3]), row, 0, 1.0, 0.0);
			addComponent(maxField, row++, 1, 1.0, 10.0);
			// The min and max label texts are reused as the binder keys for their fields, each
			// with its own default text.
			binder.bindCheckBox(strings[0], enableBox, false);
			binder.bindTextField(strings[1], minField, strings[2]);
			binder.bindTextField(strings[3], maxField, strings[5]);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void loadParameters(ParameterTree data, String key) {
		try {
			// Only the subtree under the given key is passed to the binder.
			binder.load(data.ParameterTree_get(key));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void refreshBindings() {
		try {
			binder.refresh();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * The span |max - min| is passed as the formatting reference for both values; for example, min
	 * 0 and max 10 both format against a span of 10.
	 */
	public void setRange(double min, double max) {
		try {
			updating = true;
			minField.setText(Tools_Strings.doubleToString(min, Math.abs(max
					- min), true));
			maxField.setText(Tools_Strings.doubleToString(max, Math.abs(max
					- min), true));
			enableBox.setSelected(true);
			updating = false;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		// Cleared again here so that an exception inside the try cannot leave broadcasts
		// suppressed.
		updating = false;
	}

	/**
	 * Formats both fields the same way as setRange but leaves the checkbox and the updating flag
	 * untouched.
	 */
	public void setRangeSilently(double min, double max) {
		try {
			minField.setText(Tools_Strings.doubleToString(min, Math.abs(max
					- min), true));
			maxField.setText(Tools_Strings.doubleToString(max, Math.abs(max
					- min), true));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public double getMin() {
		// Unparsable text yields 0, and the value is bounded to ±1E20; getMax behaves the same
		// way.
		return Tools_Widget.extractDouble(minField, 0, -1E20,
				1E20);
	}

	public double getMax() {
		return Tools_Widget.extractDouble(maxField, 0, -1E20,
				1E20);
	}

	public boolean isRangeEnabled() {
		return enableBox.isSelected();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Broadcasts unless an update is in progress; a set forceEvents flag overrides the
			// suppression.
			if (!ViewTransform.forceEvents && updating) {
			} else {
				listener.broadcast(this, null);
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	/**
	 * Filled during class initialization, before the maxField initializer reads it.
	 */
	private static final String[] strings;
	
	// decodes the string table
	static {
		String[] D = new String[6];
		String d = "";
		int i = 0;
		int c = -1;
		// Six passes (the default case, then cases 0 to 4) fill the six slots; case 4 publishes
		// the array and exits the labelled loop.
		decode: for (;;) {
			char[] D2 = d.toCharArray();
			int k, l;
			for (k = 0, l = D2.length; l > k; ++k)
				D2[k] ^= (char) ((new int[] { 0x11, 0xF, 0x12, 0x6C,
						0x29 })[k % 5]);
			d = (new String(D2)).intern();
			switch (c) {
			default:
				D[i++] = d;
				c = 0;
				d = "";
				break;
			case 0:
				D[i++] = d;
				c = 1;
				d = "";
				break;
			case 1:
				D[i++] = d;
				c = 2;
				d = "";
				break;
			case 2:
				D[i++] = d;
				c = 3;
				d = "";
				break;
			case 3:
				D[i++] = d;
				c = 4;
				d = "";
				break;
			case 4:
				D[i++] = d;
				strings = D;
				break decode;
			}
		}
	}
}
