/*
 * Holds a pipeline's configuration as public mutable state: the two input ids, rows of input
 * parameters, the ensemble shown for each stage, and a settings tree. The methods only fill these
 * fields.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Ensemble;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The configuration of a processing pipeline: which inputs feed it, its input parameters and the
 * ensemble each stage shows.
 */
public class AppConfig {
    public int inputMode;
    public boolean active;
    public boolean modified;
    /**
     * Always two slots, and setInputs overwrites both of them.
     */
    public int[] inputs = new int[2];
    public final ArrayList<String[]> inputParameters = new ArrayList<String[]>();
    public final HashMap<Integer, Ensemble> shownEnsembles = new HashMap<Integer, Ensemble>();
    public ParameterTree settings = new ParameterTree();
    protected final int stageCount;

    protected AppConfig(int stageCount) {
        this.stageCount = stageCount;
    }

    public void setInputs(int first, int second) {
        inputs[0] = first;
        inputs[1] = second;
    }

    public void addInputParameter(int stage, int index, String name, String label) {
        // Stores each row as strings; stage 2, index 0 becomes {"2", "0", name, label}, and
        // repeated calls append duplicates.
        inputParameters.add(new String[] { Integer.toString(stage), Integer.toString(index), name, label });
    }

    /** Takes the pipeline's settings. */
    public void configure(ParameterTree config) {
        // Replaces the tree reference instead of merging into it.
        settings = config;
    }

    public void showEnsemble(int stage, Ensemble ensemble) {
        // A second ensemble for the same stage replaces the first, and nothing here clears
        // modified afterwards.
        shownEnsembles.put(stage, ensemble);
        modified = true;
    }
}
