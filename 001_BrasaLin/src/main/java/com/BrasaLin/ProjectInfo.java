package com.BrasaLin;

/**
 * What the process runners read about the open project: its labels (label 0 is its name).
 */
public interface ProjectInfo {
    String getLabel(int index);
}
