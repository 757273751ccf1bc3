/*
 * Two marker shapes for drawing a point: X and HollowOval.
 */
package com.SoldeBex.Windows.Java2D;

public enum Java2D_PointSymbol
{
    X,
    HollowOval
}
