package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * The refracted waves of the open project: every pick's time against its offset, with the first-arrival times of
 * the layer model (twice the layer's delay time plus offset over its velocity, each layer up to its largest offset
 * or the largest pick offset).
 */
public class WaveDialog extends JDialog {
	public WaveDialog(boolean modal) {
		super(AppContext.getInstance().getFrame(), "Refracted waves", modal);
		try {
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(plot, BorderLayout.CENTER);
			getContentPane().add(status, BorderLayout.SOUTH);
			pack();
			setLocationRelativeTo(null);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Fills the plot from the open project and shows the dialog. */
	public void showDialog() {
		try {
			AppContext context = AppContext.getInstance();
			if (!context.checkProject(getTitle())) {
				return;
			}
			GridLookup layers = AppContext.getDelayTimeCalculator().getGridLookup();
			float[] x = new float[0];
			float[] y = new float[0];
			float largest = 0;
			try {
				ProjectPicks picks = new ProjectPicks(context);
				x = picks.offset;
				y = picks.time;
				for (float offset : x) {
					largest = Math.max(largest, offset);
				}
				status.setText(picks.count + " picks, " + layers.getLayerCount() + " layers");
			} catch (Exception e) {
				status.setText(e.getMessage());
			}
			float[] lineX = new float[2 * layers.getLayerCount()];
			float[] lineY = new float[lineX.length];
			double start = 0;
			for (int layer = 1; layer <= layers.getLayerCount(); layer++) {
				layers.lookup(layer, 0, 0);
				double end = largest > 0 ? Math.min(largest, layers.layers.get(layer - 1)[2]) : layers.layers.get(layer - 1)[2];
				lineX[2 * layer - 2] = (float) start;
				lineX[2 * layer - 1] = (float) end;
				lineY[2 * layer - 2] = (float) (2 * layers.delayTime + 1000 * start / layers.velocity);
				lineY[2 * layer - 1] = (float) (2 * layers.delayTime + 1000 * end / layers.velocity);
				start = end;
			}
			plot.setData(x, y, lineX, lineY, "Offset", "Time (ms)");
			setVisible(true);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected final PickPlot plot = new PickPlot();
	protected final JLabel status = new JLabel(" ");
}
