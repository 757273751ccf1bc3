package com.SoldeBex.Ensemble.Worker;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;

/**
 * One step of an ensemble processing flow: it works on an input ensemble and
 * offers its results as numbered outputs.
 */
public abstract class EnsembleWorker_Base
{
    public String Abbreviation = "";
    public String ShortDescription = "";
    public String WorkerType = "";
    public boolean InteractiveFlowsOkay = true;
    public boolean RequiresRefractionStaticsProject = false;
    public boolean Success = true;
    public String Reason = "";
    public EnsembleWorker_SharedData SharedData = new EnsembleWorker_SharedData();
    protected ParameterTree m_parameterTree = new ParameterTree();

    public abstract String uniqueID();

    public abstract void getParametersFromWidget();

    public abstract boolean hasEditorWidget();

    public abstract JComponent editorWidget() throws Exception;

    protected abstract void work(Ensemble input) throws Exception;

    public abstract int outputCount();

    public abstract boolean outputValid(int index) throws Exception;

    public abstract String outputName(int index) throws Exception;

    public abstract Ensemble output(int index) throws Exception;

    // Runs the worker on the ensemble; Success and Reason tell how it went
    public void performWork(Ensemble input)
    {
        Success = true;
        Reason = "";
        try {
            work(input);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            Success = false;
            Reason = e.getMessage();
        }
    }
}
