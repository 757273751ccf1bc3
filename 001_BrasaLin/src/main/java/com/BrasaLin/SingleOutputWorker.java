/*
 * Fills the worker's Abbreviation, ShortDescription and WorkerType from the constructor's
 * arguments. It answers the editor and output queries with fixed values: no editor, and one output
 * named by the output argument. That output is the ensemble field once a subclass sets it.
 * uniqueID returns the name argument.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;

/**
 * Base of the exporter's ensemble workers that have no editor and offer one output ensemble.
 */
public abstract class SingleOutputWorker extends EnsembleWorker_Base {
    /**
     * Null until a subclass assigns it, and output 0 reports invalid until then.
     */
    protected Ensemble ensemble;
    private final String name;
    private final String output;

    protected SingleOutputWorker(String name, String abbreviation, String description, String type, String output) {
        this.name = name;
        this.output = output;
        try {
            Abbreviation = abbreviation;
            ShortDescription = description;
            WorkerType = type;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public String uniqueID() {
        return name;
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
    public int outputCount() {
        return 1;
    }

    @Override
    public boolean outputValid(int index) throws Exception {
        // Any index other than 0 is invalid.
        return index == 0 && ensemble != null;
    }

    @Override
    public String outputName(int index) throws Exception {
        // Gives the same name for any index, including invalid ones.
        return output;
    }

    @Override
    public Ensemble output(int index) throws Exception {
        return index == 0 ? ensemble : null;
    }
}
