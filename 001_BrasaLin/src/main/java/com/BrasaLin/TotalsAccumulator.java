/*
 * Accumulates a count and five float sums, merges another accumulator into this one field by
 * field, and packs two ints into one long key.
 */
package com.BrasaLin;

import java.io.Serializable;

// container for a set of accumulated values and a count
public class TotalsAccumulator implements Serializable {

    public int countTotal = 0;
    public float sumB = 0;
    public float sumC = 0;
    public float sumD = 0;
    public float sumE = 0;
    public float sumF = 0;

    /**
     * packKey(3, 42) gives 300000042, which hiPart and lowPart split back into 3 and 42; the round
     * trip holds only for non-negative x and for y from 0 to 99999999.
     */
    public static long packKey(int x, int y) {
        return ((long) x) * 100000000l + ((long) y);
    }

    public static int hiPart(long combinedID) {
        return ((int) (combinedID / 100000000l));
    }

    public static int lowPart(long combinedID) {
        return ((int) (combinedID % 100000000l));
    }

    public void add(TotalsAccumulator totals2Add) {
        countTotal += totals2Add.countTotal;
        sumB += totals2Add.sumB;
        sumC += totals2Add.sumC;
        sumD += totals2Add.sumD;
        sumE += totals2Add.sumE;
        sumF += totals2Add.sumF;
    }
}
