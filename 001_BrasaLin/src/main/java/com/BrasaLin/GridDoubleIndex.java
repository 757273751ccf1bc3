package com.BrasaLin;

/**
 * The slots of the double header of a grid file; gdd_Total is their count.
 */
public enum GridDoubleIndex {
    gdd_OriginX, gdd_OriginY, gdd_OriginZ, gdd_NodeSpacingX, gdd_NodeSpacingY, gdd_NodeSpacingZ, gdd_Angle, gdd_Total
}
