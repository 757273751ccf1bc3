package com.SoldeBex.Ensemble;

import java.io.Serializable;

public class EnsembleTrace$DelayTimePickError implements Serializable
{
    public float PickError = -9999.0F;
    public int Branch = 0;
}
