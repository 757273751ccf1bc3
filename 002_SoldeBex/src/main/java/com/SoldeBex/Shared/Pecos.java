/*
 * Supplies fixed names for the survey tables; the per-layer column names are formed by appending
 * the layer number, so all names of one layer share one suffix.
 */
package com.SoldeBex.Shared;

// Names shared by the survey tables: survey kinds, the query row limit and the per-layer column names.
public class Pecos
{
    public static final String Pattern = "Pattern";
    public static final String SPS = "SPS";

    public static final int MaxQueryRowCount = 10000000;

    /**
     * The layer number is appended as it is, without padding: layer 2 gives "Vel_2" and layer 10
     * gives "Vel_10".
     */
    public static String getColNameVel(int layer)
    {
        return "Vel_" + layer;
    }

    public static String getColNameElev(int layer)
    {
        return "Elev_" + layer;
    }

    public static String getColNameDT(int layer)
    {
        return "DT_" + layer;
    }

    public static String getColNameError(int layer)
    {
        return "Error_" + layer;
    }

    public static String getColNameCount(int layer)
    {
        return "Count_" + layer;
    }

    public static String getColNameDtAnisAz(int layer)
    {
        return "DTAnisAz_" + layer;
    }

    public static String getColNameDtAnisMag(int layer)
    {
        return "DTAnisMag_" + layer;
    }

    public static String getColNameMaxOff(int layer)
    {
        return "MaxOff_" + layer;
    }

    /**
     * The same pattern holds here: layer 3 gives "ConvWaveDT_3".
     */
    public static String getConvWave_DT(int layer)
    {
        return "ConvWaveDT_" + layer;
    }

    public static String getConvWave_Vel(int layer)
    {
        return "ConvWaveVel_" + layer;
    }
}
