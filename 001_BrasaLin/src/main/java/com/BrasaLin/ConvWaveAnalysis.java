/*
 * Runs as a worker task that goes through the receiver table and then the shot table. For each
 * layer it reads the delay-time column, optionally smooths it by distance, and scales it by
 * percentage. The result goes into the layer's converted-wave column, which is then written out
 * through the project's column writer. Layers are numbered from 1 up to the layer count of the
 * delay-time calculator's grid. A missing delay-time column in either table ends the run as failed
 * with a reason, and so does any exception after it is reported.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

/**
 * The converted-wave analysis: fills each layer's converted-wave delay-time column of the receiver and shot
 * tables with the layer's delay times (averaged over the stations within maxDistance when smoothing is set),
 * taken at percentage per cent.
 */
public class ConvWaveAnalysis extends AbstractWorkerTask {
    public boolean interactive = true;
    public double maxDistance = 0;
    public boolean display = false;
    public boolean append = false;
    public double percentage = 100;
    public boolean smoothing = false;
    public boolean verbose = false;

    public ConvWaveAnalysis() {
        name = "Converted-wave analysis";
    }

    @Override
    public boolean run(IProgressMonitor monitor) {
        try {
            AppContext context = AppContext.getInstance();
            // Layer numbering starts at 1, so the inner loop runs from 1 to this count inclusive.
            int layers = AppContext.getDelayTimeCalculator().getGridLookup().getLayerCount();
            Table_Abstract[] tables = { context.receiverTable(), context.shotTable() };
            for (int t = 0; t < tables.length; t++) {
                Table_Abstract table = tables[t];
                for (int layer = 1; layer <= layers; layer++) {
                    int dtIndex = table.column_indexOfColumn(Pecos.getColNameDT(layer));
                    // Stopping here leaves in place any columns already written for earlier layers
                    // or for the receiver table.
                    if (dtIndex < 0) {
                        failureReason = "The " + table.name() + " table has no column " + Pecos.getColNameDT(layer);
                        failed = true;
                        return false;
                    }
                    double[] delays = smoothing ? averageNearby(table, dtIndex) : column(table, dtIndex);
                    int convIndex = table.column_append(Pecos.getConvWave_DT(layer), DataType.Double);
                    for (int row = 0; row < table.row_count(); row++) {
                        // Example: delay 20 with percentage 50 gives 10; with append set, that 10
                        // is added to what the column already holds.
                        double value = delays[row] * percentage / 100.0;
                        table.putDouble(row, convIndex, append ? table.getDouble(row, convIndex) + value : value);
                    }
                    // Each layer's column is registered and written as soon as it is filled, not
                    // after all layers.
                    context.getColumnWriter().addColumn(table.name(), Pecos.getConvWave_DT(layer), DataType.Double);
                    context.getColumnWriter().writeColumn(table, Pecos.getConvWave_DT(layer));
                    if (verbose) {
                        System.out.println(table.name() + " " + Pecos.getConvWave_DT(layer) + ": " + table.row_count() + " rows");
                    }
                    // Progress counts finished layers across both tables: with 3 layers, receiver
                    // layer 2 gives 2/6, about 33%, and shot layer 3 gives 100%.
                    monitor.setPercentDone(100.0 * (t * layers + layer) / (2 * layers));
                }
            }
            if (display) {
                context.refresh();
            }
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            failureReason = String.valueOf(e.getMessage());
            failed = true;
            return false;
        }
    }

    protected double[] column(Table_Abstract table, int index) {
        double[] values = new double[table.row_count()];
        for (int row = 0; row < values.length; row++) {
            values[row] = table.getDouble(row, index);
        }
        return values;
    }

    /** The mean of the column over the stations within maxDistance of each station (X, Y). */
    protected double[] averageNearby(Table_Abstract table, int index) {
        // Coordinates come from the columns named X and Y.
        int x = table.column_indexOfColumn("X");
        int y = table.column_indexOfColumn("Y");
        double[] values = new double[table.row_count()];
        for (int row = 0; row < values.length; row++) {
            double sum = 0;
            int count = 0;
            // Every station is compared with every other, so the work grows with the square of the
            // row count.
            for (int other = 0; other < values.length; other++) {
                double dx = table.getDouble(row, x) - table.getDouble(other, x);
                double dy = table.getDouble(row, y) - table.getDouble(other, y);
                // Squared distances are compared, so no square root is needed; a station's own row
                // has distance 0 and counts too, so with maxDistance 0 only stations at the same X
                // and Y are averaged.
                if (dx * dx + dy * dy <= maxDistance * maxDistance) {
                    sum += table.getDouble(other, index);
                    count++;
                }
            }
            values[row] = sum / count;
        }
        return values;
    }
}
