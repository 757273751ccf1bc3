package com.BrasaLin;

/**
 * Small numeric helpers for charts.
 */
public class MathUtils {
    /** The tick spacing of an axis: 1, 2 or 5 times a power of ten, at most about count ticks over the range. */
    public static double tickStep(double range, int count) {
        double raw = range / count;
        double power = Math.pow(10, Math.floor(Math.log10(raw)));
        for (double factor : new double[] { 1, 2, 5 }) {
            if (factor * power >= raw) {
                return factor * power;
            }
        }
        return 10 * power;
    }
}
