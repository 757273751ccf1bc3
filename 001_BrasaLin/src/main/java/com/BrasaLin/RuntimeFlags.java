package com.BrasaLin;

/**
 * Program-wide run switches: a non-zero mode keeps dialogs from applying, enabled lets the survey
 * file list act without a selection.
 */
public class RuntimeFlags {
    public static int mode = 0;
    public static boolean enabled = false;
}
