/*
 * Keeps up to 120 integer pairs and answers whether a new pair overlaps any stored one, recording
 * it when it does not.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Int Pair Buffer
 */
public class IntPairBuffer {
    protected IntPairBuffer(TraceNumberScale mainContext) {
        m_owner = mainContext;
        m_xs = new int[120];
        m_ys = new int[120];
        m_count = 0;
    }

    public void clear() {
        m_count = 0;
    }

    /**
     * With the skip flag clear, a full buffer drops the pair without counting it; with it set,
     * only the count grows.
     */
    public void add(int x, int y) {
        if (!StateFlags.skipFlag) {
            if (m_count >= m_xs.length) {
                return;
            }
            m_xs[m_count] = x;
            m_ys[m_count] = y;
        }
        ++m_count;
    }

    public boolean isCovered(int x, int y) {
        boolean skip = StateFlags.skipFlag;
        try {
            int index = 0;
            while (index < m_count) {
                if (skip) {
                    return (x & 1) != 0;
                }
                // Stored pair (a,b) covers query (x,y) when x <= b and y >= a: with (10,20)
                // stored, (15,30) is covered and (25,30) is not.
                if (x <= m_ys[index] && y >= m_xs[index]) {
                    return true;
                }
                ++index;
                if (skip) {
                    break;
                }
            }
            add(x, y);
            return false;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        // Reached only after a caught exception, so a failure counts as covered.
        return true;
    }

    protected int[] m_xs;
    protected int[] m_ys;
    protected int m_count;
    final TraceNumberScale m_owner;
}
