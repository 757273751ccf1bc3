package com.SoldeBex.Ensemble;

import java.awt.Color;
import java.io.Serializable;

public class EnsembleTrace$PaintInfo implements Serializable
{
    public float WiggleScalar = 1.0F;
    public int PixelX = -999999;
    public boolean Visible = false;
    public boolean DataOK = false;
    public boolean InsideViewport = false;
    public boolean ShowBranch = false;
    public boolean ShowTrace = true;
    public double ScaleY;
    public double ShiftY;
    public double InverseScaleY;
    public double InverseShiftY;
    public boolean ColorOverride = false;
    public Color OverrideColor = null;
    public double WorldX;
}
