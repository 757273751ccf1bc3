/*
 * Groups the branch assignment entries that belong to one x, y position, keeping them in insertion
 * order.
 */
package com.SoldeBex.Refraction;

import java.io.Serializable;
import java.util.ArrayList;

public class BranchAssignmentLocation implements Serializable{

    double _x;
    double _y;
    ArrayList<BranchAssignmentEntry> _entries;

    public BranchAssignmentLocation(double x, double y){
        _entries = new ArrayList<>();
        _x = x;
        _y = y;
    }

    /**
     * The list returned is the live list, so changes made by callers alter this location.
     */
    public ArrayList<BranchAssignmentEntry> getEntries()
    {
        return _entries;
    }

    public void addBranchAssignmentEntry(BranchAssignmentEntry entry)
    {
        _entries.add(entry);
    }

    public int getEntryCount()
    {
        return _entries.size();
    }

    /**
     * An index outside 0 to getEntryCount() - 1 makes ArrayList throw IndexOutOfBoundsException.
     */
    public BranchAssignmentEntry getEntry(int i)
    {
        return _entries.get(i);
    }

    public double getX()
    {
        return _x;
    }
    public double getY()
    {
        return _y;
    }
}
