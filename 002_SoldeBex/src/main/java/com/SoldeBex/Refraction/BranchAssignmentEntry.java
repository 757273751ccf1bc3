/*
 * Holds one refractor's offset range together with the times at its lower and upper offset. It is
 * Serializable so it can be stored inside the entry lists of BranchAssignmentLocation.
 */
package com.SoldeBex.Refraction;

import java.io.Serializable;

public class BranchAssignmentEntry implements Serializable {
    int _iRefractor;
    double _dMinOffset;
    double _dMaxOffset;
    double _dTimeAtMinOffset;
    double _dTimeAtMaxOffset;

    /**
     * Values are stored as given, without checking that the minimum offset is at most the maximum.
     * The fields are not final, so code in the same package can still change them.
     */
    public BranchAssignmentEntry(int iRefractor, double dMinOffset, double dMaxOffset, double dTimeAtMinOffset, double dTimeAtMaxOffset){
        _iRefractor = iRefractor;
        _dMinOffset = dMinOffset;
        _dMaxOffset = dMaxOffset;
        _dTimeAtMinOffset = dTimeAtMinOffset;
        _dTimeAtMaxOffset = dTimeAtMaxOffset;
    }

    public int getRefractor()
    {
        return _iRefractor;
    }
    public double getMinOffset()
    {
        return _dMinOffset;
    }
    public double getMaxOffset()
    {
        return _dMaxOffset;
    }
    public double getTimeAtMinOffset()
    {
        return _dTimeAtMinOffset;
    }
    public double getTimeAtMaxOffset()
    {
        return _dTimeAtMaxOffset;
    }
}
