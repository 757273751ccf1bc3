/*
 * Draws a histogram from a HistogramData: a bar for each non-empty bin scaled against maxCount,
 * then a horizontal axis with tick marks and labels. All layout is recomputed from the panel size
 * on every paint, and each size guard returns early with only the background painted. When enabled
 * is false only a white background is drawn.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class HistogramPanel extends JPanel
{
    protected HistogramData data;
    public boolean enabled;
    final HistogramWindow owner;

    public HistogramPanel(HistogramWindow chart, HistogramData data)
    {
        super();
        this.owner = chart;
        // This temporary object is replaced two lines later, so the panel always draws the data
        // argument passed in.
        this.data = new HistogramData(owner);
        this.enabled = true;
        this.data = data;
    }
    protected void paintBackground(Graphics g)
    {
        try
        {
            Dimension d = getSize();
            Graphics2D g2d = (Graphics2D) g;
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0,0,d.width, d.height);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    @Override
    public void paintComponent(Graphics g0)
    {
        // Read once at the start of each paint, so a change to the static flag applies on the next
        // repaint.
        boolean skipChecks = ConflictTabbedPane.skipChecks;
        try
        {
            Dimension d = getSize();
            Graphics2D g = (Graphics2D) g0;

            int x0 = enabled ? 1 : 0;
            if (!skipChecks)
            {
                if (!enabled)
                {
                    paintBackground(g0);
                    return;
                }
                g.setColor(Color.LIGHT_GRAY);
                g.fillRect(0,0,d.width, d.height);
                // Stops before the bars when no bin has a positive count; this also keeps
                // countScale from dividing by zero.
                if (data.maxCount <= 0)
                    return;
                // Left margin of 100 pixels; the right edge is 30 pixels in from the panel width,
                // the top is 20 and the bottom 50 pixels up to leave room for tick labels.
                x0 = 100;
            }

            int x1 = d.width - 30;
            int plotWidth = x1 - x0;
            int y0 = plotWidth;
            if (!skipChecks)
            {
                if (plotWidth < 20)
                    return;
                y0 = 20;
            }

            int y1 = d.height - 50;
            int plotHeight = y1 - y0;
            int barSpan = plotHeight;
            if (!skipChecks)
            {
                if (plotHeight < 20)
                    return;
                barSpan = plotWidth;
            }

            // Example: width 530 gives x1 500 and plotWidth 400; with 40 bins binWidth is 10.
            // Height 370 gives y1 320 and plotHeight 300; with maxCount 60 countScale is 5.
            double binWidth = ((double)barSpan) / data.counts.length;
            double countScale = ((double)plotHeight) / data.maxCount;
            g.setColor(Color.BLUE);

            if (!skipChecks)
            {
                int i = 0;

                while (i < data.counts.length)
                {
                    if (data.counts[i] > 0)
                    {
                        int x = x0 + ((int)(i * binWidth));
                        int height = (int)(data.counts[i] * countScale);
                        // Widened by one pixel so truncation of i * binWidth cannot leave gaps
                        // between neighbouring bars. In the example bin 3 starts at x 130, 11
                        // wide, and a count of 12 rises 60 pixels from y 320.
                        int width = (int)(1.0 + binWidth);

                        g.fillRect(x, y1 - height, width, height);
                    }
                    ++i;
                }
            }

            // A range under 0.0001 ends the paint after the bars, which keeps xScale from dividing
            // by a near-zero range.
            double range = data.max - data.min;
            int scaleWidth = (range < 0.0001) ? -1 : ((range == 0.0001) ? 0 : 1);
            if (!skipChecks)
            {
                if (scaleWidth < 0)
                    return;
                scaleWidth = plotWidth - 1;
            }

            // Maps a value v to pixel x0 + (v - min) * xScale. With min 2, max 12 and plotWidth
            // 400, xScale is 39.9 and value 7 lands at x0 + 199.
            double xScale = scaleWidth / range;
            double xOffset = (0.0 - (xScale * data.min));

            double step = MathUtils.tickStep(range, 10);
            // Truncating min / step yields a multiple of step; for positive min this is at or
            // below min, so the first tick can fall left of x0.
            double x = (int)(data.min / step) * step;

            g.setFont(Fonts.defaultFont);

            int height = g.getFontMetrics().getHeight();

            int y = y1;
            int tickBottom = y + 6;

            g.setColor(Color.BLACK);

            g.drawLine(x0, y1, x1, y1);

            // Starts far to the left so the first label is always drawn.
            int lastLabelEnd = -99999;

            // Ticks stop before max, so max itself gets no tick even when it is a multiple of
            // step.
            while (x < data.max)
            {
                String str = Tools_Strings.doubleToString(x, range, true);

                int tickX = x0 + (int)((x * xScale) + xOffset);

                g.drawLine(tickX, y, tickX, tickBottom);

                int width = g.getFontMetrics().stringWidth(str);
                int labelX = tickX - (width/2);

                if (skipChecks)
                    return;

                // only draw a label when it does not overlap the previous one
                if (labelX > lastLabelEnd + 12)
                {
                    lastLabelEnd = tickX + (width/2);

                    g.drawString(str, labelX ,tickBottom + height);
                }
                x += step;
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
}
