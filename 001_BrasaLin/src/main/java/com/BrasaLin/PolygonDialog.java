package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The polygon filter of the map: a polygon's corners (X Y, one corner a line), a value and its use; on OK the
 * polygon becomes the session's selected one and the velocity of layer 0 of the stations inside or outside it is
 * set to the value (PolygonUsageSetup).
 */
public class PolygonDialog {
	public PolygonDialog() {
		usageCombo = new PolygonUsageComboBox(this);
	}

	/** Shows the dialog and applies it when closed with OK; accepted tells which. */
	public void open() {
		try {
			GridLayoutWidget fields = new GridLayoutWidget(4);
			fields.addSimple(0, new JLabel("Corners (X Y per line)"), new JScrollPane(cornersArea));
			fields.addSimple(1, new JLabel("Layer 0 velocity"), valueField);
			fields.addSimple(2, new JLabel("Use (not used, inside, outside)"), usageCombo);
			accepted = JOptionPane.showConfirmDialog(null, fields, "Polygon filter", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
			if (accepted) {
				apply();
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Makes the corners the session's selected polygon and sets the value inside or outside it. */
	public void apply() throws Exception {
		String[] lines = cornersArea.getText().trim().split("\\s*\\n\\s*");
		if (lines.length < 3) {
			throw new Exception("A polygon needs three corners or more");
		}
		float[] xValues = new float[lines.length];
		float[] yValues = new float[lines.length];
		for (int i = 0; i < lines.length; i++) {
			String[] corner = lines[i].split("[\\s,;]+");
			xValues[i] = Float.parseFloat(corner[0]);
			yValues[i] = Float.parseFloat(corner[1]);
		}
		VertexStore polygons = AppContext.getInstance().getPolygonOptions();
		for (VertexRecord record : polygons.records) {
			record.selected = false;
		}
		polygons.add(xValues, yValues);
		PolygonInfo info = new PolygonInfo();
		info.typeName = info.typeValue;
		info.value = Tools_Widget.extractDouble(valueField, 0.0, -1E30, 1E30);
		info.valueUsage = usageCombo.getSelectedUsage();
		new PolygonUsageSetup(info);
	}

	public boolean accepted = false;
	protected final JTextArea cornersArea = new JTextArea(6, 20);
	protected final JTextField valueField = new JTextField("0");
	protected final PolygonUsageComboBox usageCombo;
}
