package com.BrasaLin;

/**
 * The sum of the resampled traces of one inline/crossline bin of a SegyExporter, and how many were added.
 */
class TraceAccumulator {
    final SegyExporter owner;
    float[] values;
    int count;

    TraceAccumulator(final SegyExporter owner, int sampleCount) {
        this.owner = owner;
        this.values = new float[sampleCount];
    }
}
