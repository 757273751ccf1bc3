package com.SoldeBex.Ensemble;

import java.io.Serializable;

public class EnsembleTrace$GeometryError implements Serializable
{
    public boolean Killed = false;
    public boolean CoordsOK = false;
    public double ShotX = 0.0;
    public double ShotY = 0.0;
    public double ReceiverX = 0.0;
    public double ReceiverY = 0.0;
    public double Offset = 0.0;
    public double Azimuth = 0.0;
    public int Branch = 0;
    public float Pick = -9999.0F;
    public float[] ShotDelayTime = new float[10];
    public float[] ReceiverDelayTime = new float[10];
    public double ShotDeltaX = 0.0;
    public double ShotDeltaY = 0.0;
    public double ReceiverDeltaX = 0.0;
    public double ReceiverDeltaY = 0.0;
    public double InitialShotDeltaX = 0.0;
    public double InitialShotDeltaY = 0.0;
    public double InitialReceiverDeltaX = 0.0;
    public double InitialReceiverDeltaY = 0.0;
    public int ErrorStickPixelX = -9999;
    public int ErrorStickPixelY = -9999;

    public void clear()
    {
        this.Killed = false;
        this.ShotDeltaX = 0.0;
        this.ShotDeltaY = 0.0;
        this.ReceiverDeltaX = 0.0;
        this.ReceiverDeltaY = 0.0;
    }

    public void prepOffAz()
    {
        this.CoordsOK = true;
        double deltax = this.ReceiverX - this.ShotX;
        double deltay = this.ReceiverY - this.ShotY;
        this.Offset = Math.sqrt(deltax * deltax + deltay * deltay + 1e-40);
        this.Azimuth = 0.0D;
        if (this.Offset > 0.01D) this.Azimuth = Math.atan2(deltay, deltax);
    }
}
