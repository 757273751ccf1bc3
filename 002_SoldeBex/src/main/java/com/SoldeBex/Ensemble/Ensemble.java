/*
 * Holds a list of traces that refer to one header dictionary, and finds header values in it by
 * table and column name. Traces are created through addTrace against the current dictionary.
 * Sorting and the delay time lookups get entry indices from that dictionary and read each trace's
 * header by those indices. The HeaderIndex_ arrays hold real indices only after
 * prepDelayTimeAnalysisIndices runs. copyToOtherEnsemble copies the dictionary, the traces and
 * these arrays together, so a copy stays consistent with itself.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * A gather of traces sharing one header dictionary.
 */
public class Ensemble implements Serializable
{
    // Header entry indices for delay time analysis, indexed by layer (-1 when missing)
    public int[] HeaderIndex_RecVel = new int[LayerSlots];
    /**
     * Like the array above, each starts filled with 0 until prepDelayTimeAnalysisIndices stores
     * the looked-up indices.
     */
    public int[] HeaderIndex_ShotVel = new int[LayerSlots];
    public int[] HeaderIndex_RecDT = new int[LayerSlots];
    public int[] HeaderIndex_ShotDT = new int[LayerSlots];
    public int[] HeaderIndex_TravelTime = new int[LayerSlots];
    public int[] HeaderIndex_ShotDTAnisAz = new int[LayerSlots];
    public int[] HeaderIndex_ShotDTAnisMag = new int[LayerSlots];
    public int[] HeaderIndex_RecDTAnisAz = new int[LayerSlots];
    public int[] HeaderIndex_RecDTAnisMag = new int[LayerSlots];

    /**
     * clearTraces(true) replaces it rather than emptying it, so traces made earlier keep the
     * dictionary they were created with.
     */
    protected EnsembleHeaderDictionary dictionary = new EnsembleHeaderDictionary();
    protected ArrayList<EnsembleTrace> traces = new ArrayList<>();

    // Layers 0..9, as the per-layer arrays of EnsembleTrace.GeometryError
    private static final int LayerSlots = 10;

    // Header table names of the shot, receiver and trace values
    public static final String ShotTable = "Shot";
    public static final String ReceiverTable = "Receiver";
    public static final String TraceTable = "Trace";

    public EnsembleHeaderDictionary dictionary()
    {
        return dictionary;
    }

    public int traceCount()
    {
        return traces.size();
    }

    public int traceCount_Okay()
    {
        int count = 0;
        for (EnsembleTrace trace : traces)
        {
            if (trace.traceOkay()) count++;
        }
        return count;
    }

    public EnsembleTrace trace(int index)
    {
        return traces.get(index);
    }

    public EnsembleTrace addTrace()
    {
        // Each new trace is tied to the dictionary held at this moment.
        EnsembleTrace trace = new EnsembleTrace(dictionary);
        traces.add(trace);
        return trace;
    }

    // Removes all traces; the header entries go too when clearDictionary is set
    public void clearTraces(boolean clearDictionary)
    {
        traces = new ArrayList<>();
        if (clearDictionary) dictionary = new EnsembleHeaderDictionary();
    }

    @Override
    public Ensemble clone()
    {
        // Builds the copy through copyToOtherEnsemble instead of Object.clone, so the copy gets
        // its own dictionary, traces and index arrays.
        Ensemble copy = new Ensemble();
        copyToOtherEnsemble(copy);
        return copy;
    }

    // Replaces the dictionary and traces of the other ensemble with copies of these
    public void copyToOtherEnsemble(Ensemble other)
    {
        // The dictionary is copied first so that each trace copy is built against the copy and not
        // against this ensemble's dictionary.
        EnsembleHeaderDictionary copiedDictionary = dictionary.createExactCopy();
        ArrayList<EnsembleTrace> copiedTraces = new ArrayList<>(traces.size());
        for (EnsembleTrace trace : traces)
            copiedTraces.add(trace.createCopy(copiedDictionary));
        other.dictionary = copiedDictionary;
        other.traces = copiedTraces;
        // The index arrays are cloned so that later changes in one ensemble don't reach the other.
        other.HeaderIndex_RecVel = HeaderIndex_RecVel.clone();
        other.HeaderIndex_ShotVel = HeaderIndex_ShotVel.clone();
        other.HeaderIndex_RecDT = HeaderIndex_RecDT.clone();
        other.HeaderIndex_ShotDT = HeaderIndex_ShotDT.clone();
        other.HeaderIndex_TravelTime = HeaderIndex_TravelTime.clone();
        other.HeaderIndex_ShotDTAnisAz = HeaderIndex_ShotDTAnisAz.clone();
        other.HeaderIndex_ShotDTAnisMag = HeaderIndex_ShotDTAnisMag.clone();
        other.HeaderIndex_RecDTAnisAz = HeaderIndex_RecDTAnisAz.clone();
        other.HeaderIndex_RecDTAnisMag = HeaderIndex_RecDTAnisMag.clone();
    }

    // Stable ascending sort of the traces from firstTrace on by one header value
    public void sortDouble(int firstTrace, String table, String column)
    {
        try {
            int index = dictionary.getEntryIndex(table, column);
            // An unknown column leaves the order untouched.
            if (index < 0) return;
            // Sorting the subList reorders the backing list in place; with values 5, 3, 1 and
            // firstTrace 1 the result is 5, 1, 3. A firstTrace past the end throws, and the
            // exception goes to ExceptionMonitor instead of propagating.
            traces.subList(firstTrace, traces.size()).sort(
                Comparator.comparingDouble((EnsembleTrace t) -> t.header().getDouble(index)));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // Stable ascending sort of the traces from firstTrace on by a primary and a secondary integer header value
    public void sortInt(int firstTrace, String table1, String column1, String table2, String column2)
    {
        try {
            int index1 = dictionary.getEntryIndex(table1, column1);
            int index2 = dictionary.getEntryIndex(table2, column2);
            // Without the primary column nothing is sorted; a missing secondary column only leaves
            // ties in their current order.
            if (index1 < 0) return;
            Comparator<EnsembleTrace> order = Comparator.comparingInt((EnsembleTrace t) -> t.header().getInt(index1));
            if (index2 >= 0) order = order.thenComparingInt(t -> t.header().getInt(index2));
            traces.subList(firstTrace, traces.size()).sort(order);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // Finds the per-layer shot, receiver and trace entries used by delay time analysis
    public void prepDelayTimeAnalysisIndices()
    {
        try {
            // If a lookup throws partway through, the later layers keep their previous indices.
            for (int layer = 0; layer < LayerSlots; layer++)
            {
                HeaderIndex_ShotVel[layer] = dictionary.getEntryIndex(ShotTable, Pecos.getColNameVel(layer));
                HeaderIndex_RecVel[layer] = dictionary.getEntryIndex(ReceiverTable, Pecos.getColNameVel(layer));
                HeaderIndex_ShotDT[layer] = dictionary.getEntryIndex(ShotTable, Pecos.getColNameDT(layer));
                HeaderIndex_RecDT[layer] = dictionary.getEntryIndex(ReceiverTable, Pecos.getColNameDT(layer));
                HeaderIndex_ShotDTAnisAz[layer] = dictionary.getEntryIndex(ShotTable, Pecos.getColNameDtAnisAz(layer));
                HeaderIndex_ShotDTAnisMag[layer] = dictionary.getEntryIndex(ShotTable, Pecos.getColNameDtAnisMag(layer));
                HeaderIndex_RecDTAnisAz[layer] = dictionary.getEntryIndex(ReceiverTable, Pecos.getColNameDtAnisAz(layer));
                HeaderIndex_RecDTAnisMag[layer] = dictionary.getEntryIndex(ReceiverTable, Pecos.getColNameDtAnisMag(layer));
                // Travel times are looked up per layer in the trace table, for example
                // TravelTime_3 for layer 3.
                HeaderIndex_TravelTime[layer] = dictionary.getEntryIndex(TraceTable, "TravelTime_" + layer);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
