package com.BrasaLin;

/**
 * Counts the table entries made while the application is verbose.
 */
public class CounterState {
    public static int count = 0;
}
