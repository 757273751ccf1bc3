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
        boolean b = ConflictTabbedPane.skipChecks;
        try
        {
            Dimension d = getSize();
            Graphics2D g = (Graphics2D) g0;

            int x0 = enabled ? 1 : 0;
            if (!b)
            {
                if (!enabled)
                {
                    paintBackground(g0);
                    return;
                }
                g.setColor(Color.LIGHT_GRAY);
                g.fillRect(0,0,d.width, d.height);
                if (data.maxCount <= 0)
                    return;
                x0 = 100;
            }

            int x1 = d.width - 30;
            int n1 = x1 - x0;
            int y0 = n1;
            if (!b)
            {
                if (n1 < 20)
                    return;
                y0 = 20;
            }

            int y1 = d.height - 50;
            int n2 = y1 - y0;
            int barSpan = n2;
            if (!b)
            {
                if (n2 < 20)
                    return;
                barSpan = n1;
            }

            double n3 = ((double)barSpan) / data.counts.length;
            double n4 = ((double)n2) / data.maxCount;
            g.setColor(Color.BLUE);

            if (!b)
            {
                int i = 0;

                while (i < data.counts.length)
                {
                    if (data.counts[i] > 0)
                    {
                        int x = x0 + ((int)(i * n3));
                        int height = (int)(data.counts[i] * n4);
                        int width = (int)(1.0 + n3);

                        g.fillRect(x, y1 - height, width, height);
                    }
                    ++i;
                }
            }

            double range = data.max - data.min;
            int scaleWidth = (range < 0.0001) ? -1 : ((range == 0.0001) ? 0 : 1);
            if (!b)
            {
                if (scaleWidth < 0)
                    return;
                scaleWidth = n1 - 1;
            }

            double n11 = scaleWidth / range;
            double n16 = (0.0 - (n11 * data.min));

            double step = MathUtils.tickStep(range, 10);
            double x = (int)(data.min / step) * step;

            g.setFont(Fonts.defaultFont);

            int height = g.getFontMetrics().getHeight();

            int y = y1;
            int y0b = y + 6;

            g.setColor(Color.BLACK);

            g.drawLine(x0, y1, x1, y1);

            int c = -99999;

            while (x < data.max)
            {
                String str = Tools_Strings.doubleToString(x, range, true);

                int x2b = x0 + (int)((x * n11) + n16);

                g.drawLine(x2b, y, x2b, y0b);

                int width = g.getFontMetrics().stringWidth(str);
                int x2c = x2b - (width/2);

                if (b)
                    return;

                // only draw a label when it does not overlap the previous one
                if (x2c > c + 12)
                {
                    c = x2b + (width/2);

                    g.drawString(str, x2c ,y0b + height);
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
