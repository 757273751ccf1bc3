/*
 * Three choices: polygon not used, inside it, or outside it.
 */
package com.SoldeBex.Shared;

public enum PolygonUsage
{
    NotUsed,
    Inside,
    Outside
}
