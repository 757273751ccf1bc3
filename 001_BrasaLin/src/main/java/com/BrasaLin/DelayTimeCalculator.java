package com.BrasaLin;

// The delay-time settings of a project: the bin size (scale factor) of the trace
// table grid, the processing flags and the layer model, whose layers are the
// "lines" that TraceTableBuilder processes. It also serves as the grid source
// that hands out the layer model for binning traces.
public class DelayTimeCalculator {

    // set when the settings have changed since the geometry was last built
    public boolean changed;

    protected double scaleFactor;
    protected boolean processPat;
    protected boolean overrideOffsets;
    protected GridLookup lineCatalog;

    public DelayTimeCalculator(double scaleFactor, GridLookup lineCatalog, boolean processPat, boolean overrideOffsets) {
        this.scaleFactor = scaleFactor;
        this.lineCatalog = lineCatalog;
        this.processPat = processPat;
        this.overrideOffsets = overrideOffsets;
    }

    public double getScaleFactor() {
        return scaleFactor;
    }

    public boolean isProcessPat() {
        return processPat;
    }

    public boolean isOverrideOffsets() {
        return overrideOffsets;
    }

    public GridLookup getLineCatalog() {
        return lineCatalog;
    }

    public GridLookup getGridLookup() {
        return lineCatalog;
    }
}
