package com.BrasaLin;

/**
 * The slots of the integer header of a grid file; gdi_Total is their count.
 */
public enum GridIntIndex {
    gdi_NodeCountX, gdi_NodeCountY, gdi_NodeCountZ, gdi_VolumeCount, gdi_MembraneCount, gdi_Total
}
