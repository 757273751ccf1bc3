package com.BrasaLin;

/**
 * The threshold settings of an ensemble view.
 */
public class ThresholdSettings {
}
