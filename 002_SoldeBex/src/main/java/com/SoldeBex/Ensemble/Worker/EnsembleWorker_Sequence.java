/*
 * Chains ensemble workers so that each receives the latest valid first output before it, and tells
 * listeners when a worker is added, the selection changes or a run ends. Every worker added shares
 * the sequence's one EnsembleWorker_SharedData, which work fills with the run's input and final
 * output.
 */
package com.SoldeBex.Ensemble.Worker;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.util.ArrayList;

/**
 * An ordered chain of workers: each works on the first output of the one before.
 */
public class EnsembleWorker_Sequence
{
    public enum SequenceType
    {
        Interactive
    }

    public enum MessageType
    {
        SequenceModified
    }

    public class MessageDataStruct
    {
        public EnsembleWorker_Sequence.MessageType Type;
        public Object ExtraData;
        public boolean JustProcessed;
        public boolean SelectedChanged;
        public boolean SequenceModified;
        public boolean MessageFromWorker;
        final EnsembleWorker_Sequence owner;

        /**
         * Type is always SequenceModified from here; the boolean flags are what tell the kinds of
         * message apart.
         */
        public MessageDataStruct(EnsembleWorker_Sequence sequence)
        {
            this.owner = sequence;
            this.Type = EnsembleWorker_Sequence.MessageType.SequenceModified;
            this.ExtraData = null;
        }
    }

    protected ArrayList<EnsembleWorker_Base> workers = new ArrayList<>();
    protected ArrayList<GenericObjectListener.Listener> listeners = new ArrayList<>();
    protected EnsembleWorker_SharedData sharedData = new EnsembleWorker_SharedData();
    protected int selectedIndex = -1;

    public EnsembleWorker_Sequence(SequenceType type)
    {
        sharedData.Type = type;
    }

    // Appends a worker; it shares the sequence's data from now on
    public void add(EnsembleWorker_Base worker)
    {
        // The worker's own shared data object is replaced, so anything it set there before being
        // added is dropped.
        worker.SharedData = sharedData;
        workers.add(worker);
        MessageDataStruct message = new MessageDataStruct(this);
        message.SequenceModified = true;
        notifyListeners(message);
    }

    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
        MessageDataStruct message = new MessageDataStruct(this);
        message.SelectedChanged = true;
        notifyListeners(message);
    }

    public int count()
    {
        return workers.size();
    }

    public EnsembleWorker_Base get(int index)
    {
        return workers.get(index);
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public void removeAllListeners()
    {
        listeners.clear();
    }

    /**
     * Runs the workers in order and returns the last valid first output.
     * A failed worker stops the chain; its Success and Reason tell why.
     */
    public Ensemble work(Ensemble input)
    {
        Ensemble current = input;
        try {
            sharedData.InputEnsemble = input;
            for (EnsembleWorker_Base worker : workers)
            {
                worker.performWork(current);
                // A failure stops the chain but still sets OutputEnsemble, notifies listeners and
                // returns the last good ensemble.
                if (!worker.Success) break;
                // A worker without a valid first output passes its input on: with A giving an
                // output and B none, C works on A's output.
                if (worker.outputCount() > 0 && worker.outputValid(0)) current = worker.output(0);
            }
            sharedData.OutputEnsemble = current;
            MessageDataStruct message = new MessageDataStruct(this);
            message.JustProcessed = true;
            notifyListeners(message);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return current;
    }

    protected void notifyListeners(MessageDataStruct message)
    {
        for (GenericObjectListener.Listener listener : listeners)
            listener.handleGenericObjectListener(this, message);
    }
}
