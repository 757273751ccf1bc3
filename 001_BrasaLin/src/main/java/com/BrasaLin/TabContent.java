package com.BrasaLin;

/**
 * What a ConflictTabbedPane shows: the project's geometry, an imported table or a stack trace table.
 */
public enum TabContent {
    Geometry,
    Import,
    StackTraceTable
}
