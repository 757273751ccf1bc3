package com.SoldeBex.Data;

/**
 * The type of a table column or header entry.
 */
public enum DataType {
    Int, Short, Float, Double, Text
}
