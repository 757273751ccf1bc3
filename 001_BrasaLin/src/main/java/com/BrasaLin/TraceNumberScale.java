package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The vertical scale of an ensemble view: the number of each trace beside its row; a label that would overlap one
 * drawn before is left out.
 */
public class TraceNumberScale extends JComponent {
	public int rowHeight = 16;
	protected Ensemble ensemble;
	protected final IntPairBuffer labels = new IntPairBuffer(this);

	public void setEnsemble(Ensemble ensemble) {
		this.ensemble = ensemble;
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(40, ensemble == null ? 0 : ensemble.traceCount() * rowHeight);
	}

	@Override
	protected void paintComponent(Graphics g) {
		try {
			labels.clear();
			FontMetrics metrics = g.getFontMetrics();
			for (int i = 0; ensemble != null && i < ensemble.traceCount(); i++) {
				int baseline = i * rowHeight + (rowHeight + metrics.getAscent()) / 2;
				if (!labels.isCovered(baseline - metrics.getAscent(), baseline + metrics.getDescent())) {
					String text = Integer.toString(i + 1);
					g.drawString(text, getWidth() - metrics.stringWidth(text) - 4, baseline);
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
