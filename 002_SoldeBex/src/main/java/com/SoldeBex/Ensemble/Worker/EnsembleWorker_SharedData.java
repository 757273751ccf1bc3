/*
 * A mutable, serializable holder for a sequence type, input and output ensembles, a batch flag and
 * extra values.
 */
package com.SoldeBex.Ensemble.Worker;

import com.SoldeBex.Ensemble.Ensemble;

import java.io.Serializable;
import java.util.HashMap;

public class EnsembleWorker_SharedData implements Serializable
{
    public EnsembleWorker_Sequence.SequenceType Type = EnsembleWorker_Sequence.SequenceType.Interactive;
    public Ensemble InputEnsemble = null;
    public Ensemble OutputEnsemble = null;
    public boolean Batch = false;
    /**
     * This field is transient, so serialization skips it, and it is null after deserialization.
     */
    public transient HashMap<String, Object> Extra = new HashMap<>();
}
