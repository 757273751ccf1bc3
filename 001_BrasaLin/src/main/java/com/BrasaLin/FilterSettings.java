package com.BrasaLin;

/**
 * The trace filter settings of an ensemble view.
 */
public class FilterSettings {
}
