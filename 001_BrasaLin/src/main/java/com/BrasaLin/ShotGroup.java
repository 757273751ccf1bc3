package com.BrasaLin;

import java.util.ArrayList;

/**
 * The rows of a table that belong to one group id, and the row of the other table they matched.
 */
public class ShotGroup {
    public final int id;
    public final ArrayList<Integer> rowIndices = new ArrayList<Integer>();
    public int matchedRowIndex = -1;

    public ShotGroup(int id) {
        this.id = id;
    }
}
