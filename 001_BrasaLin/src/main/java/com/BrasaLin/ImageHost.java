/*
 * Builds the controls once, then redraws through showGather whenever the plane, station, sort
 * order or (in Traces mode) trace selection changes; changing the plane runs fillStations, which
 * refills the station list from the ProjectPicks shot or receiver table. showGather loads the
 * gather of the chosen station, sorts it, and uses each trace's row number to index the
 * ProjectPicks arrays for offset, time, layer and model time.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Refraction.Picking.PickPlaneEnum;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * A pick view of one shot or receiver gather of the open project. Picks: the gather's pick times against offset,
 * with the times the statics solution gives. Traces: the gather's traces in the sort order chosen, each with its
 * pick time, its time reduced by offset over the layer velocity, or its residual (the trace selection). The view can
 * be copied to the clipboard as an image.
 */
public class ImageHost extends JDialog {
	public ImageHost(PickMode mode, boolean modal) {
		super(AppContext.getInstance().getFrame(), mode == PickMode.Picks ? "Picks" : "Traces", modal);
		this.mode = mode;
		try {
			AppContext context = AppContext.getInstance();
			// Without an open project the dialog is left unbuilt and never shown.
			if (!context.checkProject(getTitle())) {
				return;
			}
			picks = new ProjectPicks(context);
			LinearLayoutWidget controls = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 4, null);
			controls.addComponent(planeBox, 0);
			controls.addComponent(stationBox, 0);
			controls.createButton("Copy", e -> copy(), 0);
			controls.addComponent(sortOrder, 10);
			// Plane items go in before the plane listener is attached; the first fillStations call
			// is made explicitly further down.
			planeBox.addItem(PickPlaneEnum.Shot);
			planeBox.addItem(PickPlaneEnum.Receiver);
			planeBox.addActionListener(e -> fillStations());
			stationBox.addActionListener(e -> showGather());
			sortOrder.getChangeListener().addListener((sender, data) -> showGather());
			sortOrder.primarySort.getListener().addListener((sender, data) -> showGather());
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(controls, BorderLayout.WEST);
			getContentPane().add(plot, BorderLayout.CENTER);
			getContentPane().add(status, BorderLayout.SOUTH);
			if (mode == PickMode.Traces) {
				selection.selectionPanel.getListeners().addListener((sender, data) -> showGather());
				getContentPane().add(selection, BorderLayout.EAST);
			}
			fillStations();
			pack();
			setLocationRelativeTo(null);
			setVisible(true);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			JOptionPane.showMessageDialog(null, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Lists the stations of the chosen plane. */
	protected void fillStations() {
		PickPlaneEnum plane = (PickPlaneEnum) planeBox.getSelectedItem();
		// The sort panel learns the plane before the station list changes, since refilling the
		// list can trigger showGather.
		sortOrder.setPickPlane(plane);
		Table_Abstract table = plane == PickPlaneEnum.Shot ? picks.shots.table : picks.receivers.table;
		stationBox.removeAllItems();
		for (int row = 0; row < table.row_count(); row++) {
			stationBox.addItem(table.getInt(row, 0));
		}
	}

	/** Shows the chosen gather. */
	protected void showGather() {
		try {
			// removeAllItems leaves no station chosen while the list is being refilled.
			if (stationBox.getSelectedItem() == null) {
				return;
			}
			boolean shots = planeBox.getSelectedItem() == PickPlaneEnum.Shot;
			int station = (Integer) stationBox.getSelectedItem();
			Ensemble gather = new Ensemble();
			AppContext.getInstance().getProject().populateEnsemble(gather, shots ? Ensemble.ShotTable : Ensemble.ReceiverTable, station, station);
			// The sort needs this gather's header dictionary before it can order the traces.
			sortOrder.setHeaderDictionary(gather.dictionary());
			sortOrder.sortEnsemble(gather);
			String rows = AppContext.getInstance().getProject().traceTableName;
			// The entry named after the trace table holds each trace's row there; that row indexes
			// every ProjectPicks array.
			int rowEntry = gather.dictionary().getEntryIndex(rows, rows);
			int count = gather.traceCount();
			float[] x = new float[count];
			float[] y = new float[count];
			// Two model entries per trace, both at the trace's offset with one model time; a pick
			// without a model time takes its own time.
			float[] model = new float[2 * count];
			float[] modelX = new float[2 * count];
			int option = selection.selectionPanel.getSelectedIndex();
			for (int i = 0; i < count; i++) {
				EnsembleTrace trace = gather.trace(i);
				int pick = trace.header().getInt(rowEntry);
				// A pick with no shot or receiver row gets NaN and keeps zero offset and model
				// entries.
				if (picks.shotRow[pick] < 0 || picks.receiverRow[pick] < 0) {
					y[i] = Float.NaN;
					continue;
				}
				float modelTime = picks.modelTime(pick);
				if (mode == PickMode.Picks) {
					x[i] = picks.offset[pick];
					y[i] = picks.time[pick];
					modelX[2 * i] = modelX[2 * i + 1] = x[i];
					model[2 * i] = model[2 * i + 1] = Float.isNaN(modelTime) ? y[i] : modelTime;
				} else {
					// Traces mode plots against position in the sorted gather, counting from 1.
					x[i] = i + 1;
					// Option 0 plots the pick time, 1 the reduced time, any other the residual
					// pick time minus model time.
					y[i] = option == 0 ? picks.time[pick] : option == 1 ? reduced(pick) : picks.time[pick] - modelTime;
				}
			}
			if (mode == PickMode.Picks) {
				plot.setData(x, y, modelX, model, "Offset", "Time (ms)");
			} else {
				plot.setData(x, y, null, null, "Trace", option == 0 ? "Time (ms)" : option == 1 ? "Reduced time (ms)" : "Residual (ms)");
			}
			status.setText(count + " traces");
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** The pick time less offset over the mean layer velocity of its stations; NaN without a layer. */
	protected float reduced(int pick) {
		int layer = picks.layer[pick];
		// Layer numbers start at 1, so 0 or below means the pick has no layer.
		if (layer < 1) {
			return Float.NaN;
		}
		float velocity = 0.5f * (picks.shots.getVelocity(layer, picks.shotRow[pick]) + picks.receivers.getVelocity(layer, picks.receiverRow[pick]));
		// With layer velocities 2000 and 3000 the mean is 2500; offset 500 and time 300 give 300 -
		// 1000*500/2500 = 100.
		return picks.time[pick] - 1000.0f * picks.offset[pick] / velocity;
	}

	/** Puts the view on the clipboard as an image. */
	protected void copy() {
		// The transferable wraps a fresh image of the plot; no owner is told when the clipboard
		// content is replaced.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageTransferable(this, plot.toImage()), null);
	}

	protected final PickMode mode;
	protected ProjectPicks picks;
	protected final JComboBox<PickPlaneEnum> planeBox = new JComboBox<PickPlaneEnum>();
	protected final JComboBox<Integer> stationBox = new JComboBox<Integer>();
	protected final SortOrderPanel sortOrder = new SortOrderPanel();
	protected final TraceSelectionPanel selection = new TraceSelectionPanel();
	protected final PickPlot plot = new PickPlot();
	protected final JLabel status = new JLabel(" ");
}
