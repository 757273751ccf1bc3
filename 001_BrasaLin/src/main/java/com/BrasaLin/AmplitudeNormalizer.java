package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Types;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;

/**
 * Ensemble worker that scales each trace so that its largest absolute sample is 1 (dead traces stay as they are).
 */
public class AmplitudeNormalizer extends EnsembleWorker_Base {
    protected Ensemble ensemble;

    public AmplitudeNormalizer() {
        try {
            Abbreviation = "Normalize";
            ShortDescription = "Scales each trace to a largest amplitude of 1";
            WorkerType = EnsembleWorker_Types.Amplitude;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public String uniqueID() {
        return "AmplitudeNormalizer";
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
        ensemble = input;
        for (int i = 0; i < input.traceCount(); i++) {
            EnsembleTrace trace = input.trace(i);
            float[] values = new float[trace.data().length()];
            trace.data().copyToArray(values);
            float largest = 0.0f;
            for (float value : values) {
                largest = Math.max(largest, Math.abs(value));
            }
            if (largest > 0.0f) {
                for (int k = 0; k < values.length; k++) {
                    values[k] /= largest;
                }
                trace.data().insertArray(values, values.length);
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
        return "Normalized";
    }

    @Override
    public Ensemble output(int index) throws Exception {
        return index == 0 ? ensemble : null;
    }
}
