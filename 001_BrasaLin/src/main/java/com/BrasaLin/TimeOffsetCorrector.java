/*
 * Checks one row's value in a named column against a clock time and replaces any value that falls
 * outside a tolerance band with −9999. The column index is resolved on the first call and cached.
 * A missing column is stored as 100000, which makes later calls stop early at the index check.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TimeOffsetCorrector extends AbstractStep {
    protected TimeSeries clock;
    protected float tolerance;
    protected String    columnName;

    public TimeOffsetCorrector(String columnName, float tolerance, TimeSeries clock) {
        super();
        try {
            this.clock = clock;
            // The tolerance never drops below 5; passing 3 gives 5.
            this.tolerance = Math.max(tolerance, 5.0f);
            this.columnName = columnName;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void finish() throws Exception {}

    @Override
    public void adjust() throws Exception {
        try {
            int index = this.columnIndex;
            // Any index above 1000, such as the missing-column marker, ends the call without
            // touching the row.
            if (index > 1000) return;
            do {
                if (index >= 0) break;
                if (!this.table.column_exists(columnName)) {
                    // A missing column is remembered so later rows return at once.
                    this.columnIndex = 100000;
                }
                else {
                    this.columnIndex = this.table.column_indexOfColumn(this.columnName);
                }
            } while (false);
            index = this.columnIndex;
            if (index > 1000) return;
            float clockOffset = this.clock.getTime(currentX, currentY, (float) offset, true);
            // With a clock time of 120 and a tolerance of 5, the band is [115, 125], so a value of
            // 130 becomes −9999.
            float minimum = clockOffset - this.tolerance;
            float maximum = clockOffset + this.tolerance;
            float value = this.table.getFloat(row, this.columnIndex);
            // Values outside the tolerance around the clock time are marked missing.
            if ((value < minimum) || (value > maximum)) {
                this.table.putFloat(row, this.columnIndex, -9999.0f);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * −9999 means not yet resolved, 0 or more is the resolved column, and 100000 marks a missing
     * column.
     */
    protected int columnIndex = -9999;
}
