package com.SoldeBex.Ensemble.Worker;

public class EnsembleWorker_Sequence$MessageDataStruct
{
    public EnsembleWorker_Sequence$MessageType Type;
    public Object ExtraData;
    public boolean JustProcessed;
    public boolean SelectedChanged;
    public boolean SequenceModified;
    public boolean MessageFromWorker;
    final EnsembleWorker_Sequence owner;

    public EnsembleWorker_Sequence$MessageDataStruct(EnsembleWorker_Sequence sequence)
    {
        this.owner = sequence;
        this.Type = EnsembleWorker_Sequence$MessageType.SequenceModified;
        this.ExtraData = null;
    }
}
