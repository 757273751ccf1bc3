/*
 * The constructor builds one font-size row, fills its checkbox and text from the settings (off and
 * 12 when absent), then calls its own listener once so the text field's enabled state matches the
 * checkbox. store writes the row back to a settings tree.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

/**
 * The rows of the user preferences, read from and written to the user settings.
 */
public class WidgetPanel extends LinearLayoutWidget implements GenericObjectListener.Listener {

	public static final String FONT_SIZE_ON = "FontSizeOn";
	public static final String FONT_SIZE = "FontSize";

	protected GridLayoutWidget grid;
	protected IntegerInputRow fontSizeRow;

	public WidgetPanel(ParameterTree settings) {

		super(Direction.Vertical, 5, null);

		try {

			grid = createGridLayoutWidget(3, 0);
			fontSizeRow = new IntegerInputRow(this, grid, 0, "Font size", this);
			fontSizeRow.checkBox.setSelected(settings.bool_get(FONT_SIZE_ON, false));
			fontSizeRow.textField.setText(Integer.toString(settings.int_get(FONT_SIZE, 12)));
			addStretch(10);
			// A direct call syncs the text field with the checkbox state just loaded.
			handleGenericObjectListener(fontSizeRow, null);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Writes the rows into the settings. */
	public void store(ParameterTree settings) {
		settings.bool_put(FONT_SIZE_ON, fontSizeRow.isChecked());
		// The on flag is always written, but a size of 0 or less leaves the stored size unchanged.
		if (fontSizeRow.getValue() > 0) {
			settings.int_put(FONT_SIZE, fontSizeRow.getValue());
		}
	}

	@Override
	public void handleGenericObjectListener(Object source, Object arg) {
		// The text field is editable only while the box is checked.
		fontSizeRow.textField.setEnabled(fontSizeRow.isChecked());
	}
}
