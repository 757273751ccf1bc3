/*
 * Declares a class with no fields or methods of its own.
 */
package com.BrasaLin;

public class EmptyRecord {
}
