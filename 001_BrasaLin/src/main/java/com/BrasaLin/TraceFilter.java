/*
 * Builds a new ensemble from the input rather than changing it. It first copies every header
 * dictionary entry in order, then appends a copy of each trace for which both hasData and
 * traceOkay hold, keeping input order. The result is stored in the inherited ensemble field.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Types;

/**
 * Ensemble worker whose output holds only the traces that have samples, none of them NaN or infinite.
 */
public class TraceFilter extends SingleOutputWorker {
    public TraceFilter() {
        super("TraceFilter", "Filter", "Keeps the traces that hold valid samples", EnsembleWorker_Types.Filter, "Filtered");
    }

    @Override
    protected void work(Ensemble input) throws Exception {
        // A fresh ensemble on each run, so no traces carry over from an earlier call.
        ensemble = new Ensemble();
        EnsembleHeaderDictionary dictionary = input.dictionary();
        for (int i = 0; i < dictionary.size(); i++) {
            ensemble.dictionary().addEntry(dictionary.getEntry(i).Table, dictionary.getEntry(i).Column, dictionary.getEntry(i).PreferredType);
        }
        for (int i = 0; i < input.traceCount(); i++) {
            EnsembleTrace trace = input.trace(i);
            if (trace.hasData() && trace.traceOkay()) {
                EnsembleTrace kept = ensemble.addTrace();
                // Header values are copied by entry index, which lines up only because the
                // dictionary was copied above in the same order.
                for (int entry = 0; entry < dictionary.size(); entry++) {
                    kept.header().putDouble(entry, trace.header().getDouble(entry));
                }
                float[] values = new float[trace.data().length()];
                trace.data().copyToArray(values);
                kept.data().insertArray(values, values.length);
                kept.data().setSampleInterval(trace.data().getSampleInterval());
                // The copy's start coordinate takes the input's first-sample coordinate as
                // returned with shifts.
                kept.data().setFirstSampleCoord(trace.data().getFirstSampleCoord_WithShifts());
            }
        }
    }
}
