package com.SoldeBex.Ensemble;

import java.io.Serializable;

public class EnsembleTrace$AutoPickData implements Serializable
{
    public boolean GoodEdge = false;
    public boolean PickValid = false;
    public boolean SetToKilled = false;
}
