/*
 * Vertical widget with a row holding a label, a text field and a run button above a ViewerPanel.
 * The widget is its own listener for the button. Each press reads a number from the text field and
 * fills every cell of the application's velocity grid from the stored TimeSeries, as velocity or
 * as time depending on the ComputeMode. The viewer's layers are then rebuilt to show the grid.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Vertical container for the viewer panel and run controls.
 * 
 */
public class VelocityWidget extends LinearLayoutWidget implements ActionListener
{
	/**
	 * Source sampled for each grid cell; the constructor replaces it with its argument.
	 */
	protected TimeSeries velocityField;
	protected ComputeMode mode;
	protected ViewerPanel viewer;
	protected JTextField speedField;
	protected JButton runButton;

	/**
	 * Sole constructor
	 * 
	 */
	public VelocityWidget(final TimeSeries velocityField, final ComputeMode mode)
	{
		super(Direction.Vertical, 0, null);

		// These defaults survive only if the try block fails before the arguments are assigned.
		this.velocityField = new TimeSeries();
		this.mode = ComputeMode.Velocity;
		viewer = new ViewerPanel(false);
		speedField = new JTextField(strings[2]);

		try
		{
			this.velocityField = velocityField;
			this.mode = mode;
			final LinearLayoutWidget topPanel = createLinearLayoutWidget(Direction.Horizontal, 3, null, 0);
			final JLabel speedLabel = new JLabel(strings[3]);
			topPanel.addComponent(speedLabel, 0);
			// Matching minimum and preferred sizes of 200 by 20 keep the field from shrinking
			// below that inside the row.
			speedField.setMinimumSize(new Dimension(200, 20));
			speedField.setPreferredSize(new Dimension(200, 20));
			topPanel.addComponent(speedField, 0);
			runButton = topPanel.createButton(strings[4], this, 0);
			topPanel.addStretch(10);
			addComponent(viewer, 10);
			// The canvas is initialised once, here, after the viewer is added; actionPerformed
			// only clears and re-adds layers.
			viewer.getCanvas().initialize();
		}
		catch (final Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Returns the current data source, or null on error.
	 * 
	 */
	protected DataSource getCurrentSurvey()
	{
		// Errors are logged and turned into a null return, so callers must check for null.
		try
		{
			return AppContext.getInstance().getDataSource();
		}
		catch (final Exception e)
		{
			ExceptionMonitor.add(e);
		}

		return null;
	}

	/**
	 * Fills the velocity grid and shows it in the viewer.
	 * 
	 * @param e
	 */
	@Override
	public void actionPerformed(final ActionEvent e)
	{
		final int guard = ProjectKind.flag;

		try
		{
		// Determine time and make shortcut for the grid
			final double initialTime = Tools_Widget.extractDouble(speedField, 1000.0, 1.0, 30000.0);
			final VelocityGrid grid = AppContext.getInstance().getVelocityGrid();
			final float values[][] = grid.getValues();

			// Index i walks the inline positions and k the crossline positions; each cell's
			// coordinates come from the grid's getX and getY.
			for (int i = 0; i < grid.numInline(); i++)
			{
				if (guard != 0)
					return;

				for (int k = 0; k < grid.numCrossline(); k++)
				{
					final double x = grid.getX(i, k);
					final double y = grid.getY(i, k);
					// ComputeMode.Velocity samples velocity at the given time; any other mode
					// calls getTime with true as its last argument.
					if (ComputeMode.Velocity == mode)
						values[i][k] = velocityField.getVelocity(x, y, (float) initialTime);
					else
						values[i][k] = velocityField.getTime(x, y, (float) initialTime, true);
				}
			}

		// Refresh the viewer with the new grid
			viewer.getCanvas().clearLayers();
			// Layers were cleared first so repeated runs do not stack copies. The grid goes in
			// first, then the two looked-up layers, all with -9999, before Basemap is selected and
			// the canvas is refreshed.
			viewer.getCanvas().addLayer(grid, -9999);
			viewer.getCanvas().addLayer(DataUtils.lookup(strings[0]), -9999);
			viewer.getCanvas().addLayer(DataUtils.lookup(strings[1]), -9999);
			viewer.getCanvas().getLayers().select(LayerType.Basemap);
			viewer.getCanvas().refresh();
		}
		catch (final Exception ex)
		{
			// On any exception the viewer is left as it was and the error is only logged.
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Five-slot text table, filled once at class load; indices 0 to 4 are used above.
	 */
	private static final String[] strings;
	static 
	{
	final String[] t = new String[5];
	String[] s = t;
	int i = 0;
	int b = -1;
	String k = "";
	decode:
	while (true)
	{
	int l = b;
	char[] c = k.toCharArray();
	int m = c.length;
	for (int n = 0; m > n; n++)
	c[n] ^= (n % 5 == 0 ? 22 : (n % 5 == 1 ? 43 : (n % 5 == 2 ? 45 : (n % 5 == 3 ? 51 : 54))));
	k = new String(c).intern();
	switch (l)
	{
	case 0: { s[i] = k; s = t; i = 2; k = ""; b = 1; break; }
	case 1: { s[i] = k; s = t; i = 3; k = ""; b = 2; break; }
	case 2: { s[i] = k; s = t; i = 4; k = ""; b = 3; break; }
	case 3: { s[i] = k; strings = t; break decode; }
	default: { s[i] = k; s = t; i = 1; k = ""; b = 0; break; }
	}
	}
	}
}
