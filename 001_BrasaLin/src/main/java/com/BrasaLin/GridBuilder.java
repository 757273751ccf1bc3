/*
 * Builds a velocity grid from scattered sample points stored in a database table. buildSampleTable
 * runs a formatted query for the x, y and value fields and keeps only rows where all three convert
 * to doubles. It stores each value twice, one copy centred on the mean. interpolateGrid scales
 * those samples, spreads them onto every grid cell by inverse-distance weighting, then subtracts
 * the grid mean. createGrid applies this to the context's shared grid in place. The static
 * abortFlag is copied once at the start of each method, so changing it mid-run does not affect
 * that run.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

public class GridBuilder {

    static public DataSource getDatabase(){
        return AppContext.getInstance().getDataSource();
    }

    static public void interpolateGrid(VelocityGrid grid, String tableName, String xField, String yField, String valueField, double aperture){

        // Local snapshot of abortFlag; every later check tests this copy only.
        int abort = abortFlag;

        try {

            Table_Abstract samplePoints = buildSampleTable(tableName, xField, yField, valueField);
            int sampleCount = samplePoints.row_count();

            // With no abort set, an empty sample table leaves the grid unchanged.
            if (abort == 0 && sampleCount < 1){
                return;
            }

            double[] x = new double[sampleCount];
            double[] y = new double[sampleCount];
            double[] values = new double[sampleCount];

            int xi = samplePoints.column_indexOfColumn("");
            int yi = samplePoints.column_indexOfColumn("");
            int vi = samplePoints.column_indexOfColumn("");

            for (int i = 0; i < sampleCount; i++){
                x[i] = samplePoints.getDouble(i,xi);
                y[i] = samplePoints.getDouble(i,yi);

                // Each sample value is scaled by -2000 / aperture; for example, a value of 0.5
                // with aperture 100 becomes -10.
                values[i] = -2000 * samplePoints.getDouble(i,vi) / aperture;

                if (abort != 0) { return; }
            }

            // Inverse-distance weighted interpolation of the samples onto each grid cell
            double moyenne = 0;
            // The grid's own array is written directly, with inline and crossline numbers shifted
            // by their minima so indices start at zero.
            float cells[][] = grid.getCells();
            int inlineStart = grid.inlineMin();
            int crosslineStart = grid.crosslineMin();

            for (int il = grid.inlineMin(); il <= grid.inlineMax(); il ++){

                if (abort != 0){ return; }

                double Z0=0, Z1=0;
                double X0,Y0;
                double d;
                double XX,YY;

                for(int xl = grid.crosslineMin(); xl <= grid.crosslineMax(); xl++){

                    // Z1 starts at 1e-60 rather than 0 so the divisor Z0/Z1 uses is never zero.
                    Z0 = 0; Z1 = 1e-60;

                    X0 = grid.getWorldX(il, xl);
                    Y0 = grid.getWorldY(il, xl);

                    for (int i1 = 0; i1 < sampleCount; i1 ++){
                        XX =  x[i1] - X0 ;
                        YY =  y[i1] - Y0 ;
                        // The weight d = 1000/(1000 + r²) is 1 at the cell and 0.5 at r² = 1000.
                        // Squared, a sample about 31.6 units away therefore counts a quarter as
                        // much as one on the cell.
                        d = 1000. / (1000 + XX * XX + YY * YY);
                        Z0 = Z0 + d * d * values[i1];
                        Z1 = Z1 + d * d;
                        if (abort != 0){ break; }
                    }
                    // Each cell's interpolated value is summed so the grid mean can be removed
                    // afterwards.
                    moyenne = moyenne + Z0/ Z1;
                    cells[il - inlineStart][xl - crosslineStart] = (float) (Z0/ Z1);
                    if (abort != 0){ break; }
                }
                if (abort != 0){ break; }
            }

            // Subtract the grid average from every cell
            moyenne = moyenne/ (grid.numInline()*grid.numCrossline());
            for (int il = grid.inlineMin(); il <= grid.inlineMax() && abort == 0; il ++){
                for(int xl = grid.crosslineMin(); xl <= grid.crosslineMax(); xl++){
                    cells[il - inlineStart][xl - crosslineStart]=
                            cells[il - inlineStart][xl - crosslineStart]-(float)moyenne;
                    if (abort != 0){ break; }
                }
                if (abort != 0){ return; }
            }

        }
        catch (Exception ex){
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Interpolates into the context's existing VelocityGrid and returns that same object, so every
     * holder of it sees the new cells.
     */
    static public VelocityGrid createGrid(String tableName, String xField, String yField, String valueField, double aperture){

        try{
            VelocityGrid grid = AppContext.getInstance().getVelocityGrid();
            interpolateGrid(grid, tableName, xField, yField, valueField, aperture);
            return grid;
        }
        catch (Exception ex){ ExceptionMonitor.add(ex); }

        return null;
    }

    static public Table_Abstract buildSampleTable(String tableName, String xField, String yField, String valueField) {

        int abort = abortFlag;
        try {

            // A missing table yields null rather than an empty table.
            if (getDatabase().tableExists(tableName) == false) {
                return null;
            }

            // The query text is a format string from the decoded table, filled with the three
            // field names and then the table name; at most Pecos.MaxQueryRowCount rows are read.
            String query = String.format(strings[1], xField, yField, valueField, tableName);
            Table_Abstract samplePoints = getDatabase().query(tableName, query, Pecos.MaxQueryRowCount);

            Table_Memory sampleResult = new Table_Memory();
            sampleResult.setName(strings[0]);

            int xi = sampleResult.column_append("", DataType.Double);
            int yi = sampleResult.column_append("", DataType.Double);
            int vi = sampleResult.column_append("", DataType.Double);
            // This fourth column, named after valueField, keeps the raw value, while column vi is
            // centred below.
            int velIndex = sampleResult.column_append(valueField, DataType.Double);

            int pxi = samplePoints.column_indexOfColumn(xField);
            int pyi = samplePoints.column_indexOfColumn(yField);
            int vpi = samplePoints.column_indexOfColumn(valueField);

            int row = 0;
            double avg;

            avg = 0;
            for (int pi = 0; pi < samplePoints.row_count(); pi++) {

                if (abort != 0) {
                    row = samplePoints.canConvertToDouble(pi, pxi) ? 1 : 0;
                } else {
                    // Rows where x, y or value fails to convert are skipped, so the result may
                    // have fewer rows than the query returned.
                    if (samplePoints.canConvertToDouble(pi, pxi) == false ||
                            samplePoints.canConvertToDouble(pi, pyi) == false ||
                            samplePoints.canConvertToDouble(pi, vpi) == false) {
                        continue;
                    }

                    row = sampleResult.row_increment();
                }
                double value = samplePoints.getDouble(pi, vpi);

                avg = avg + value;

                sampleResult.putDouble(row, xi, samplePoints.getDouble(pi, pxi));
                sampleResult.putDouble(row, yi, samplePoints.getDouble(pi, pyi));
                sampleResult.putDouble(row, vi, value);
                sampleResult.putDouble(row, velIndex, value);

                if (abort != 0) { break; }
            }

            // The 1e-10 term keeps the divisor nonzero when no row survived; for example, values
            // 3, 5 and 7 give an average of 5 and centred values -2, 0 and 2.
            avg = avg/(1e-10+sampleResult.row_count());

            // Remove the mean from the value column
            for (int i = 0; i < sampleResult.row_count(); i++){

                double val = sampleResult.getDouble(i,vi);
                if (abort != 0) { return sampleResult; }
                sampleResult.putDouble(i,vi,val-avg);
            }

            return sampleResult;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

        return null;
    }

    /**
     * Shared by both builder methods; each call reads it once on entry and follows a different
     * row-handling path when it is nonzero.
     */
    public static int abortFlag;

    // Encrypted Strings
    private static final String[] strings;
    static {
        String[] encoded = { "", "" };
        String[] decoded = new String[encoded.length];
        // Same decoding as the other string tables: each char is XORed with one of five keys
        // chosen by its position modulo 5, and the result is interned.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 0x5) {
                    case 0: key = 0x2A; break;
                    case 1: key = 0x1C; break;
                    case 2: key = 0x4A; break;
                    case 3: key = 0x72; break;
                    default: key = 0x19; break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
