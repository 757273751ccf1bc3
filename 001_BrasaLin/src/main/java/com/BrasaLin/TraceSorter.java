package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Types;

/**
 * Ensemble worker that puts the traces in shot order, and in receiver order within a shot (the trace table's
 * shot and receiver columns).
 */
public class TraceSorter extends SingleOutputWorker {
    public TraceSorter() {
        super("TraceSorter", "Sort", "Sorts the traces by shot and receiver", EnsembleWorker_Types.Geometry, "Sorted");
    }

    @Override
    protected void work(Ensemble input) throws Exception {
        ensemble = input;
        input.sortInt(0, Ensemble.TraceTable, Ensemble.ShotTable, Ensemble.TraceTable, Ensemble.ReceiverTable);
    }
}
