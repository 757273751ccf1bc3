/*
 * Holds one plot entry's list of PlotData items, its enabled and active flags, its range, step and
 * scale settings and its row and column position, tied to the PlotWindow that created it.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class PlotEntry {

    public ArrayList<PlotData> entries;
    public boolean enabled;
    public boolean active;
    public double minimum;
    public double maximum;
    public double step;
    public double scale;
    public int rowIndex;
    public int columnIndex;

    final PlotWindow owner;


    protected PlotEntry(PlotWindow parentPlot) {

        boolean debug = GlobalOptions.verbose;

        owner = parentPlot;

        entries = new ArrayList<>();
        enabled = false;
        active = false;

        // When GlobalOptions.verbose is set, each construction flips the shared AppContext.busy
        // flag.
        if (debug){ AppContext.busy = !AppContext.busy; }
    }

}
