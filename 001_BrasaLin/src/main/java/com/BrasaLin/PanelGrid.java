/*
 * Builds a fixed number of viewer panels in the constructor, each with a TileInfo layer and an
 * InfoPanel overlay on its canvas. It stacks the first visibleCount of them top to bottom at equal
 * heights using absolute positioning. The entries, panels and overlays lists are parallel: index i
 * in each belongs to the same viewer. Resizing and setVisibleCount both go through layoutPanels,
 * which also hides the remaining panels.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Lays out a vertical stack of colored viewer panels.
 *
 */
@SuppressWarnings("serial")
public class PanelGrid
    extends JPanel
    implements ComponentListener
{
    public ArrayList<TileInfo> entries = new ArrayList<TileInfo>();
    public ArrayList<ViewerPanel> panels = new ArrayList<ViewerPanel>();
    public ArrayList<InfoPanel> overlays = new ArrayList<InfoPanel>();


    public PanelGrid(int panelCount) {
        super();

        try
        {
            // With no layout manager, panel bounds come only from layoutPanels, so the resize
            // listener added below is what keeps them matched to the grid's size.
            this.setLayout(null);
            for (int idx = 0; idx < panelCount; idx++)
            {
                TileInfo entry = new TileInfo();
                entry.index = idx;
                ViewerPanel panel = new ViewerPanel(false);

                InfoPanel overlay = new InfoPanel();
                overlays.add(overlay);

                panel.getCanvas().addLayer(entry, TileInfo.layerPriority);
                panel.getCanvas().addLayer(overlays.get(idx), -9999);

                // Indexes 0 to 4 each get their own color; any panel from index 5 on stays black.
                // The same color sets the outline stroke.
                Color colorVal = Color.BLACK;
                if (idx == 0)
                    colorVal = Color.RED;
                if (idx == 1)
                    colorVal = Color.BLUE;
                if (idx == 2)
                    colorVal = Color.MAGENTA;
                if (idx == 3)
                    colorVal = Color.YELLOW;
                if (idx == 4)
                    colorVal = Color.CYAN;

                entry.color = colorVal;
                panel.setOutline(Strokes.forColor(colorVal));
                panels.add(panel);
                entries.add(entry);
                this.add(panel);
            }

            addComponentListener(this);
            // This first layout may run before the grid has a size, giving zero-height bounds
            // until the first resize event.
            layoutPanels();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public void setMarkersVisible(boolean markersVisible)
    {
        try
        {
            for (int idx = 0; idx < overlays.size(); idx++)
            {
                // Overlays and panels share indexes, and each canvas is refreshed so the change
                // shows at once.
                overlays.get(idx).active = markersVisible;
                panels.get(idx).getCanvas().refresh();
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Can be assigned directly, but it is only clamped when layoutPanels runs.
     */
    public int visibleCount = 1;

    @Override
    public void componentHidden(ComponentEvent e)
    {
    }

    @Override
    public void componentMoved(ComponentEvent e)
    {
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
        try
        {
            layoutPanels();
        }
        catch (Exception e1)
        {
            ExceptionMonitor.add(e1);
        }
    }

    @Override
    public void componentShown(ComponentEvent e)
    {
    }

    public void layoutPanels()
    {
        try
        {
            int width = this.getSize().width;
            int height = this.getSize().height;

            // Clamps to between 1 and the panel count. With zero panels the min gives 0, the
            // division below throws ArithmeticException, and the error is logged.
            visibleCount = Math.max(1, visibleCount);
            visibleCount = Math.min(visibleCount, panels.size());

            int yPos = 0;
            // Integer division drops the remainder. For example, height 601 with 3 visible gives
            // 200 each at y 0, 200 and 400, leaving the last pixel row empty.
            int panelHeight = height / visibleCount;
            for (int idx = 0; idx < panels.size(); idx++)
            {
                ViewerPanel panel = panels.get(idx);
                // Hidden panels keep their old bounds; only the visible ones are repositioned
                // below.
                panel.setVisible(idx < visibleCount ? true : false);
            }

            for (int idx = 0; idx < visibleCount; idx++)
            {
                panels.get(idx).setBounds(0, yPos, width, panelHeight);
                yPos += panelHeight;
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public void setVisibleCount(int panelCount)
    {
        try
        {
            visibleCount = panelCount;
            layoutPanels();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
}
