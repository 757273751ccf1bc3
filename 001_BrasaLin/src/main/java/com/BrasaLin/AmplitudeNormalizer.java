/*
 * Scales every trace of an ensemble in place so that its peak absolute sample becomes 1. For
 * example, samples [2, -4, 1] have a peak of 4 and become [0.5, -1, 0.25].
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Types;

/**
 * Ensemble worker that scales each trace so that its largest absolute sample is 1 (dead traces stay as they are).
 */
public class AmplitudeNormalizer extends SingleOutputWorker {
    public AmplitudeNormalizer() {
        super("AmplitudeNormalizer", "Normalize", "Scales each trace to a largest amplitude of 1", EnsembleWorker_Types.Amplitude, "Normalized");
    }

    @Override
    protected void work(Ensemble input) throws Exception {
        ensemble = input;
        for (int i = 0; i < input.traceCount(); i++) {
            EnsembleTrace trace = input.trace(i);
            float[] values = new float[trace.data().length()];
            trace.data().copyToArray(values);
            float largest = 0.0f;
            for (float value : values) {
                largest = Math.max(largest, Math.abs(value));
            }
            // All-zero traces are left untouched, which avoids dividing by zero.
            if (largest > 0.0f) {
                for (int k = 0; k < values.length; k++) {
                    values[k] /= largest;
                }
                // Writes the scaled copy back over the trace's samples.
                trace.data().insertArray(values, values.length);
            }
        }
    }
}
