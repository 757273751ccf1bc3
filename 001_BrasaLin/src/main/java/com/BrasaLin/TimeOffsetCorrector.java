package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TimeOffsetCorrector extends AbstractStep {
    protected TimeSeries clock;
    protected float tolerance;
    protected String    columnName;

    public TimeOffsetCorrector(String orig_col, float tolerance, TimeSeries clock) {
        super();
        try {
            this.clock = clock;
            this.tolerance = Math.max(tolerance, 5.0f);
            this.columnName = orig_col;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void finish() throws Exception {}

    @Override
    public void adjust() throws Exception {
        try {
            int ko = this.columnIndex;
            if (ko > 1000) return;
            do {
                if (ko >= 0) break;
                TimeOffsetCorrector bang = this;
                if (!bang.table.column_exists(columnName)) {
                    // A missing column is remembered so later rows return at once.
                    bang.columnIndex = 100000;
                }
                else {
                    this.columnIndex = this.table.column_indexOfColumn(this.columnName);
                }
            } while (false);
            ko = this.columnIndex;
            if (ko > 1000) return;
            float clockOffset = this.clock.getTime(currentX, currentY, (float) offset, true);
            float minimum = clockOffset - this.tolerance;
            float maximum = clockOffset + this.tolerance;
            float q = this.table.getFloat(row, this.columnIndex);
            // Values outside the tolerance around the clock time are marked missing.
            if ((q < minimum) || (q > maximum)) {
                this.table.putFloat(row, this.columnIndex, -9999.0f);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected int columnIndex = -9999;
}
