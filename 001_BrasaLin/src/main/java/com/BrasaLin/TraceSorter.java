package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Types;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;

/**
 * Ensemble worker that puts the traces in shot order, and in receiver order within a shot (the trace table's
 * shot and receiver columns).
 */
public class TraceSorter extends EnsembleWorker_Base {
    protected Ensemble ensemble;

    public TraceSorter() {
        try {
            Abbreviation = "Sort";
            ShortDescription = "Sorts the traces by shot and receiver";
            WorkerType = EnsembleWorker_Types.Geometry;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public String uniqueID() {
        return "TraceSorter";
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
        input.sortInt(0, Ensemble.TraceTable, Ensemble.ShotTable, Ensemble.TraceTable, Ensemble.ReceiverTable);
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
        return "Sorted";
    }

    @Override
    public Ensemble output(int index) throws Exception {
        return index == 0 ? ensemble : null;
    }
}
