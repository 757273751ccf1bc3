/*
 * Pairs a source point with an energy value and formats both as text, along with the energy's
 * square root rounded to an int.
 */
package com.BrasaLin;

public class SourcedEnergy {

    // the source point
    private Point2 source;

    // the total energy
    private double energy;

    // returns the source
    public Point2 getSource() {
        return source;
    }

    // returns the energy
    public double getEnergy() {
        return energy;
    }

    // constructor
    public SourcedEnergy(Point2 theSource, double theEnergy) {
        source = theSource;
        energy = theEnergy;
    }

    // copy constructor
    public SourcedEnergy(SourcedEnergy copy) {
        // This assigns the reference, so the copy and the original share one Point2 object and
        // changes to that point show in both.
        source = copy.source;
        energy = copy.energy;
    }

    // format string
    @Override
    public String toString() {
        // For an energy of 16.0 the last number is 4, while a negative energy gives NaN from sqrt,
        // which rounds to 0; source must be non-null here.
        return new String(strings[0] + source.toString() + "" + energy + "" + (int) Math.round(Math.sqrt(energy)) + "");
    }

    private static final String strings[];
    private static final int pad[] = new int[]{
            96, 89, 126, 88, 122
    };

    static {
        char[] dst = "".toCharArray();
        for (int i = 0, len = dst.length; i < len; i++)
            dst[i] ^= pad[i % pad.length];
        strings = new String[]{new String(dst).intern()};
    }
}
