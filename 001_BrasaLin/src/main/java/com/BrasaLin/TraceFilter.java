package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Types;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;

/**
 * Ensemble worker whose output holds only the traces that have samples, none of them NaN or infinite.
 */
public class TraceFilter extends EnsembleWorker_Base {
    protected Ensemble ensemble;

    public TraceFilter() {
        try {
            Abbreviation = "Filter";
            ShortDescription = "Keeps the traces that hold valid samples";
            WorkerType = EnsembleWorker_Types.Filter;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public String uniqueID() {
        return "TraceFilter";
    }

    @Override
    public void getParametersFromWidget() {
    }

    @Override
    public boolean hasEditorWidget() {
        return false;
    }

    @Override
    public JComponent editorWidget() throws Exception {
        return null;
    }

    @Override
    protected void work(Ensemble input) throws Exception {
        ensemble = new Ensemble();
        EnsembleHeaderDictionary dictionary = input.dictionary();
        for (int i = 0; i < dictionary.size(); i++) {
            ensemble.dictionary().addEntry(dictionary.getEntry(i).Table, dictionary.getEntry(i).Column, dictionary.getEntry(i).PreferredType);
        }
        for (int i = 0; i < input.traceCount(); i++) {
            EnsembleTrace trace = input.trace(i);
            if (trace.hasData() && trace.traceOkay()) {
                EnsembleTrace kept = ensemble.addTrace();
                for (int entry = 0; entry < dictionary.size(); entry++) {
                    kept.header().putDouble(entry, trace.header().getDouble(entry));
                }
                float[] values = new float[trace.data().length()];
                trace.data().copyToArray(values);
                kept.data().insertArray(values, values.length);
                kept.data().setSampleInterval(trace.data().getSampleInterval());
                kept.data().setFirstSampleCoord(trace.data().getFirstSampleCoord_WithShifts());
            }
        }
    }

    @Override
    public int outputCount() {
        return 1;
    }

    @Override
    public boolean outputValid(int index) throws Exception {
        return index == 0 && ensemble != null;
    }

    @Override
    public String outputName(int index) throws Exception {
        return "Filtered";
    }

    @Override
    public Ensemble output(int index) throws Exception {
        return index == 0 ? ensemble : null;
    }
}
