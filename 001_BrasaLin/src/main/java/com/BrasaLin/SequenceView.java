/*
 * Draws a sequence's workers as fixed-height rows, shifted up by scrollOffset, and turns a mouse
 * press into a selection on the sequence. paintComponent keeps contentHeight and visibleHeight in
 * step with the worker count and the component's height. When either changes it clamps
 * scrollOffset and asks the ScrollSource given to setScrollSource to update its bar. The mouse
 * handler maps a press back to a row with the same ROW_HEIGHT and offset. Both hand any exception
 * to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Lists the workers of a sequence, one row each, and selects the row clicked.
 */
public class SequenceView extends JComponent {

    /**
     * Sizes in pixels as of the last paint; paintComponent compares against them to notice a
     * change in the worker count or the height.
     */
    public int contentHeight = 0;
    public int visibleHeight = 0;
    public int scrollOffset = 0;

    protected static final int ROW_HEIGHT = 22;

    protected EnsembleWorker_Sequence sequence;
    protected ScrollSource scrollSource;

    public SequenceView(EnsembleWorker_Sequence sequence) {
        this.sequence = sequence;
        setPreferredSize(new Dimension(300, 200));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                try {
                    // Converts the press into a row in content space, e.g. y 30 with offset 44
                    // gives 74 / 22 = row 3, the fourth worker; presses below the last row fail
                    // the count check and are ignored.
                    int row = (e.getY() + scrollOffset) / ROW_HEIGHT;
                    if (row < SequenceView.this.sequence.count()) {
                        SequenceView.this.sequence.setSelectedIndex(row);
                        repaint();
                    }
                } catch (Exception x) { ExceptionMonitor.add(x); }
            }
        });
    }

    public void setScrollSource(ScrollSource scrollSource) {
        this.scrollSource = scrollSource;
    }

    @Override
    protected void paintComponent(Graphics g) {
        try {
            int count = sequence.count();
            int height = getHeight();
            if (contentHeight != count * ROW_HEIGHT || visibleHeight != height) {
                contentHeight = count * ROW_HEIGHT;
                visibleHeight = height;
                // Keeps the offset between 0 and the overflow: 5 rows (110 px) in a 200 px view
                // force 0, while 20 rows (440 px) allow at most 240.
                scrollOffset = Math.max(0, Math.min(scrollOffset, contentHeight - visibleHeight));
                if (scrollSource != null) {
                    scrollSource.updateScrollBar(this);
                }
            }

            g.setColor(Color.white);
            g.fillRect(0, 0, getWidth(), height);
            for (int i = 0; i < count; i++) {
                // Rows scrolled above the view get a negative top and are still drawn.
                int top = i * ROW_HEIGHT - scrollOffset;
                EnsembleWorker_Base worker = sequence.get(i);
                g.setColor(i == sequence.getSelectedIndex() ? new Color(200, 220, 255) : Color.white);
                g.fillRect(0, top, getWidth(), ROW_HEIGHT);
                g.setColor(Color.lightGray);
                g.drawLine(0, top + ROW_HEIGHT - 1, getWidth(), top + ROW_HEIGHT - 1);
                g.setColor(Color.black);
                // Numbers rows from 1 and puts the text baseline 7 px above the row's bottom edge.
                g.drawString((i + 1) + "  " + worker.Abbreviation + "  " + worker.ShortDescription, 6, top + ROW_HEIGHT - 7);
            }
        } catch (Exception x) { ExceptionMonitor.add(x); }
    }
}
