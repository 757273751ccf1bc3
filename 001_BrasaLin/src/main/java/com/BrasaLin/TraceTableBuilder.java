/*
 * Builds a per-trace geometry table. For each input trace whose shot and receiver points are
 * known, it computes the midpoint, offset distance, azimuth angle and a bin index, and writes
 * accepted rows to a disk-backed trace table. setupGeometry builds shotSide, receiverSide and the
 * rangeFinder grid, and generateTable calls it itself; applyOffsets and processGeometry then
 * adjust those two sides. Rows gather in an in-memory table and are flushed in batches, after
 * which the written table is reopened and the public column-index fields are looked up again in
 * it. Column and message texts come from the static strings array, built once at class load by
 * decrypt.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.Serializable;

/**
 * The column-index fields first point into the in-memory buffer while generateTable writes rows;
 * most of them are reassigned to the reopened outputTable before that method returns.
 */
public class TraceTableBuilder implements Serializable {

    /**
     * Column names and console messages are read by position; the static block at the end of the
     * class fills the array before any instance method can run.
     */
    private static final String[] strings;


    /**
     * Per-bin offset range, indexed by bin number; generateTable updates it only for bins 1 to
     * length-1 and resets it at each call.
     */
    public double[] maxDistances = new double[20];
    public double[] minDistances = new double[20];
    public int lineCount;
    public TraceSide shotSide;
    public TraceSide receiverSide;
    public TraceTable outputTable;
    public int cdpColumn;
    public int binColumn;
    public int offsetColumn;
    public int xMidColumn;
    public int yMidColumn;
    public int distanceColumn;
    public int angleColumn;
    public int shotPointColumn;
    public int receiverPointColumn;
    /**
     * generateTable replaces this with an array of lineCount+1 entries: slot 0 keeps -9999 and
     * slot p holds the column for line p.
     */
    public int[] sampleColumns = new int[10];
    public int traceRowColumn;
    public int valueColumn;
    public VelocityGrid rangeFinder;
    public IProgressMonitor progressMonitor;
    public String outputDir;

    /**
     * Needs lineCount set first, because both TraceSide constructors take it along with the
     * context's shot or receiver table and index map. The bin-size change is made on a clone of
     * the context's grid conversion, and the result backs rangeFinder. Exceptions are recorded,
     * then rethrown.
     */
    protected void setupGeometry() throws Exception {

        try {
            AppContext pecos = AppContext.getInstance();
            shotSide = new TraceSide(pecos.shotTable(), pecos.getShotIndexMap(), lineCount);
            receiverSide = new TraceSide(pecos.receiverTable(), pecos.getReceiverIndexMap(), lineCount);

            // The same arc input factor goes to both sides: 10000 when units are feet, 1600
            // otherwise.
            if (pecos.units_feet()) {
                receiverSide.arcInputFactor = 10000.0;
                shotSide.arcInputFactor = 10000.0;
            } else {
                receiverSide.arcInputFactor = 1600.0;
                shotSide.arcInputFactor = 1600.0;
            }

            AppContext.getInstance();
            Grid3D_Conversion tempGrid = pecos.getGridConversion().clone();

            // set grid to match the new bin size
            double tempArcScalar = AppContext.getDelayTimeCalculator().getScaleFactor();
            // Bins are square, with the delay-time calculator's scale factor used on both axes; a
            // factor of 25 gives 25 by 25 bins.
            tempGrid.setBinSize(tempArcScalar, tempArcScalar);
            // Runs after setBinSize, so the range finder is prepared with the new bin size.
            tempGrid.prepareRangeFinder();

            DataUtils.prepareGrid(tempGrid);

            rangeFinder = new VelocityGrid(tempGrid);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    public void applyOffsets(boolean inProfileSpace) {

        try {
            for (int lineToProcess = 1; lineToProcess <= lineCount; lineToProcess++) {

                double lineOffset = (shotSide.getLineOffset(lineToProcess) - receiverSide.getLineOffset(lineToProcess)) / 2;
                System.out.println(strings[0] + lineOffset);

                if (inProfileSpace) {
                    shotSide.applyLineOffset(lineToProcess, -lineOffset);
                    receiverSide.applyLineOffset(lineToProcess, lineOffset);
                }
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * The shot side is prepared only outside profile space, and the receiver side always. The pat
     * and offset-override flags are copied to both sides only when the calculator reports them
     * true; they are never cleared here. The calculator's changes are applied to both sides, and
     * the context is refreshed last.
     */
    public void processGeometry(boolean inProfileSpace) throws Exception {
        try {
            AppContext pecos = AppContext.getInstance();
            DelayTimeCalculator arcInfo = AppContext.getDelayTimeCalculator();

            if (!inProfileSpace) {
                shotSide.prepare(inProfileSpace);
            }
            receiverSide.prepare(inProfileSpace);

            boolean processPat = arcInfo.isProcessPat();
            if (processPat) {
                shotSide.processPat = true;
                receiverSide.processPat = true;
            }

            boolean overrideOffsets = arcInfo.isOverrideOffsets();
            if (overrideOffsets) {
                shotSide.overrideOffsets = true;
                receiverSide.overrideOffsets = true;
            }

            if (inProfileSpace) {
                DataUtils utils = new DataUtils();
                // In profile space applyConversion runs once per line on the same receiver and
                // shot value arrays; only the per-line conversion passed in changes.
                for (int lineToProcess = 1; lineToProcess <= lineCount; lineToProcess++) {
                    utils.applyConversion(receiverSide.values, shotSide.values, Pecos.getConvWave_DT(lineToProcess));
                }
            }

            shotSide.applyChanges(arcInfo.changed, inProfileSpace);
            receiverSide.applyChanges(arcInfo.changed, inProfileSpace);

            pecos.refresh();

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Grid cells are 0.1 times weightValue on all three axes, so a weight of 50 gives cells of 5.
     * Each point, X and Y triple from both sides becomes a sample, and after interpolation each Y
     * array is overwritten in place with the grid value at its point and X. The X and Y arrays
     * must be at least as long as their point array. A null point array skips that side entirely.
     */
    public void interpolateValues(double weightValue, double[] shotPoints, double[] shotX, double[] shotY, double[] receiverPoints, double[] receiverX, double[] receiverY) throws Exception {
        try {

            VelocityGrid velGrid = AppContext.getInstance().createVelocityGrid(0.1 * weightValue, 0.1 * weightValue, 0.1 * weightValue);
            velGrid.initialize();
            velGrid.clearPoints();

            if ((shotPoints != null) || (receiverPoints != null)) {

                if (shotPoints != null) {
                    for (int i = 0; i < shotPoints.length; i++) {
                        // Y is narrowed to float before it is added as a sample.
                        velGrid.addPoint(shotPoints[i], shotX[i], (float) shotY[i], 0);
                    }
                }
                if (receiverPoints != null) {
                    for (int i = 0; i < receiverPoints.length; i++) {
                        velGrid.addPoint(receiverPoints[i], receiverX[i], (float) receiverY[i], 0);
                    }
                }
                // Interpolation runs whenever at least one point array is non-null, even if it has
                // no entries.
                velGrid.interpolate(10);
            }

            if (shotPoints != null) {
                for (int i = 0; i < shotPoints.length; i++) {
                    shotY[i] = velGrid.valueAt(shotPoints[i], shotX[i]);
                }
            }
            if (receiverPoints != null) {
                for (int i = 0; i < receiverPoints.length; i++) {
                    receiverY[i] = velGrid.valueAt(receiverPoints[i], receiverX[i]);
                }
            }

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Requires progressMonitor to be set before the call. Builds the geometry, creates the output
     * columns, scans every input trace, and flushes accepted rows to the table under
     * outputDirectory. With includeFloats true, traces outside the bin range or without a usable
     * value are still written.
     */
    public void generateTable(String outputDirectory, boolean includeFloats) throws Exception {
        try {
            outputDir = outputDirectory;
            progressMonitor.setPercentDone(0.0);
            progressMonitor.setDescription(strings[4]);

            AppContext pecos = AppContext.getInstance();
            pecos.refresh();
            DelayTimeCalculator arcInfo = AppContext.getDelayTimeCalculator();
            arcInfo.isProcessPat();
            arcInfo.isOverrideOffsets();

            //load or create building blocks
            lineCount = arcInfo.getLineCatalog().getLineCount();
            // The size is lineCount+1 so lines numbered from 1 index the array directly.
            sampleColumns = new int[lineCount + 1];
            setupGeometry();

            // The bin statistics restart at each call, so results from an earlier run do not carry
            // over.
            for (int x = 0; x < minDistances.length; x++) {
                minDistances[x] = Double.MAX_VALUE;
                maxDistances[x] = Double.MIN_VALUE;
            }

            for (int x = 0; x < sampleColumns.length; x++) {
                sampleColumns[x] = -9999;
            }

            //MAIN PROCESS: step through each trace to build table
            ITraceTable inputDataTable_flt = pecos.getProject().traceTable();

            // The order of the appends sets the column layout of the table file.
            Table_Abstract outputDataTable = new Table_Memory();
            cdpColumn = outputDataTable.column_append(strings[10], DataType.Int);
            binColumn = outputDataTable.column_append(strings[11], DataType.Int);
            offsetColumn = outputDataTable.column_append(strings[17], DataType.Int);
            xMidColumn = outputDataTable.column_append(strings[1], DataType.Int);
            yMidColumn = outputDataTable.column_append(strings[7], DataType.Int);

            shotPointColumn = outputDataTable.column_append(strings[12], DataType.Int);
            receiverPointColumn = outputDataTable.column_append(strings[2], DataType.Int);
            traceRowColumn = outputDataTable.column_append(strings[8], DataType.Int);
            valueColumn = outputDataTable.column_append(strings[3], DataType.Float);

            for (int p = 1; p <= lineCount; p++) {
                sampleColumns[p] = outputDataTable.column_append(strings[16] + Integer.toString(p), DataType.Float);
            }
            distanceColumn = outputDataTable.column_append(strings[13], DataType.Float);
            angleColumn = outputDataTable.column_append(strings[9], DataType.Float);

            //flush to table file
            String outsideDir = Tools_FileSystem.confirmSubDirectoryExists(outputDir, strings[15]);
            outputTable = new TraceTable(outsideDir, strings[15], outputDataTable, 4);

            GridLookup gridCalculator = pecos.getGridSource().getGridLookup();

            // The cdp and value input columns are optional, and -9999 marks them absent; the later
            // >= 0 tests skip them. The source point and line number columns must exist.
            int cdpColumnIndex = (inputDataTable_flt.column_exists(strings[10])) ? inputDataTable_flt.column_indexOfColumn(strings[10]) : -9999;
            int inputValueIndex = (inputDataTable_flt.column_exists(strings[3])) ? inputDataTable_flt.column_indexOfColumn(strings[3]) : -9999;
            int sourcePointIndex = inputDataTable_flt.column_indexOfColumn(strings[5]);
            int lineNumberIndex = inputDataTable_flt.column_indexOfColumn(strings[6]);
            int skippedPointCounter = 0;
            for (int traceRow = 0; traceRow < inputDataTable_flt.rowCount(); traceRow++) {
                int sourcePointNumber = inputDataTable_flt.getInt(traceRow, sourcePointIndex);
                int receiverPointNumber = inputDataTable_flt.getInt(traceRow, lineNumberIndex);

                // A trace goes on only if both point numbers are keys in their side's index map;
                // others are counted and the total is printed after the loop.
                boolean pointRetrieved = shotSide.pointIndex.containsKey(sourcePointNumber);
                pointRetrieved = (pointRetrieved) ? receiverSide.pointIndex.containsKey(receiverPointNumber) : false;
                boolean acceptCurrentPoint = (pointRetrieved) ? true : false;

                if (acceptCurrentPoint != true) {
                    skippedPointCounter++;
                } else {
                    int cdp;
                    int bin;

                    int sourceIndex = shotSide.pointIndex.get(sourcePointNumber);
                    int receiverIndex = receiverSide.pointIndex.get(receiverPointNumber);
                    int sourceAvailableAtEdge = (shotSide.edgeFlags[sourceIndex]) ? 0 : 1;
                    int receiverAvailableAtEdge = (receiverSide.edgeFlags[receiverIndex]) ? 0 : 1;

                    // cdp is a count from 0 to 3: one for a nonzero input cdp value and one for
                    // each side whose edge flag is false. Example: input cdp 5, source flagged at
                    // the edge, receiver not, gives 1+0+1 = 2.
                    cdp = (cdpColumnIndex >= 0) ? ((inputDataTable_flt.getInt(traceRow, cdpColumnIndex) != 0) ? 1 : 0) : 0;

                    cdp += (sourceAvailableAtEdge != 0) ? 1 : 0;
                    cdp += (receiverAvailableAtEdge != 0) ? 1 : 0;

                    double receiverX = receiverSide.xCoords[receiverIndex];
                    double receiverY = receiverSide.yCoords[receiverIndex];
                    double sourceX = shotSide.xCoords[sourceIndex];
                    double sourceY = shotSide.yCoords[sourceIndex];

                    double midX = (receiverX + sourceX) * 0.5;
                    double midY = (receiverY + sourceY) * 0.5;

                    double deltaX = receiverX - sourceX;
                    double deltaY = receiverY - sourceY;
                    double offsetDist;
                    // The 1e-20 keeps the square root positive. Coincident points give about
                    // 1e-10, which is below the 1e-5 threshold, so the angle is set to 0 instead
                    // of calling atan2(0, 0). Otherwise the angle is in radians, measured from the
                    // X axis toward the receiver.
                    offsetDist = Math.sqrt(deltaX * deltaX + deltaY * deltaY + 1.0E-20);
                    double angle = (offsetDist > 1.0E-5) ? Math.atan2(deltaY, deltaX) : 0;

                    bin = gridCalculator.binIndex(midX, midY, offsetDist);

                    // Only bins 1 to length-1 update the statistics and count as in range; bin 0
                    // and larger values fall outside.
                    if ((bin >= 1) & (bin < minDistances.length)) {
                        pointRetrieved = true;
                        minDistances[bin] = Math.min(minDistances[bin], offsetDist);
                        maxDistances[bin] = Math.max(maxDistances[bin], offsetDist);
                    } else {
                        pointRetrieved = false;
                    }

                    // A value is usable when it is greater than -200 (read as an int), or when the
                    // input has no value column at all.
                    acceptCurrentPoint = (inputValueIndex >= 0) ? ((inputDataTable_flt.getInt(traceRow, inputValueIndex) > -200) ? true : false) : true;
                    if (includeFloats == true) {
                        acceptCurrentPoint = true;
                    } else {
                        // only traces inside the bin range with a usable value
                        acceptCurrentPoint = pointRetrieved && acceptCurrentPoint;
                    }

                    if (acceptCurrentPoint == true) {
                        int curRow = outputDataTable.row_increment();

                        // Add empty cells as place-holders and connect to trace
                        outputDataTable.putInt(curRow, traceRowColumn, traceRow);
                        outputDataTable.putInt(curRow, cdpColumn, cdp);
                        outputDataTable.putInt(curRow, binColumn, bin);
                        // -9999 stays as the value when the input has no value column.
                        outputDataTable.putFloat(curRow, this.valueColumn, -9999.0F);
                        if (inputValueIndex >= 0) {
                            outputDataTable.putFloat(curRow, this.valueColumn, inputDataTable_flt.getFloat(traceRow, inputValueIndex));
                        }

                        // Fill the row
                        outputDataTable.putFloat(curRow, distanceColumn, (float) offsetDist);
                        outputDataTable.putFloat(curRow, angleColumn, (float) angle);
                        outputDataTable.putInt(curRow, shotPointColumn, sourceIndex);
                        outputDataTable.putInt(curRow, receiverPointColumn, receiverIndex);
                        // The cast truncates toward zero, so 1234.9 becomes 1234 and -0.5 becomes
                        // 0.
                        outputDataTable.putInt(curRow, xMidColumn, (int) midX);
                        outputDataTable.putInt(curRow, yMidColumn, (int) midY);
                    }

                    //send data to the output table periodically
                    boolean isEnoughDataForPartialTable = outputDataTable.row_count() > 50000;
                    if (isEnoughDataForPartialTable) {
                        outputTable.appendTable(outputDataTable);
                        outputDataTable.row_clear(false);
                        double percentDone = 100.0 * traceRow / inputDataTable_flt.rowCount();
                        progressMonitor.setPercentDone(percentDone);
                    }
                }
            }
            System.out.println(strings[14] + skippedPointCounter);

            //send any remaining data to the output table
            boolean newTableNeedsHeader = outputDataTable.row_count() > 0;
            // Rows left after the last batch are flushed before finishedAppending closes the
            // table.
            if (newTableNeedsHeader) {
                outputTable.appendTable(outputDataTable);
                outputDataTable.row_clear(false);
            }
            outputTable.finishedAppending(null);
            outputTable = null;

            //reopen the written table and look up its columns
            outputTable = new TraceTable(outsideDir, strings[15]);

            // The reopened table may order columns differently from the buffer, so the indices are
            // looked up by name again.
            cdpColumn = outputTable.column_indexOfColumn(strings[10]);
            binColumn = outputTable.column_indexOfColumn(strings[11]);
            offsetColumn = outputTable.column_indexOfColumn(strings[17]);
            xMidColumn = outputTable.column_indexOfColumn(strings[1]);
            yMidColumn = outputTable.column_indexOfColumn(strings[7]);
            shotPointColumn = outputTable.column_indexOfColumn(strings[12]);
            receiverPointColumn = outputTable.column_indexOfColumn(strings[2]);
            for (int k = 1; k <= lineCount; k++) {
                sampleColumns[k] = outputTable.column_indexOfColumn(strings[16] + Integer.toString(k));
            }
            distanceColumn = outputTable.column_indexOfColumn(strings[13]);
            angleColumn = outputTable.column_indexOfColumn(strings[9]);

            progressMonitor.setPercentDone(0);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Each character is XORed with one of five fixed values, chosen by its position modulo 5 and
     * restarting at position 0 for every string. Because XOR undoes itself, the same routine maps
     * in both directions. The output keeps the input order, and an empty string maps to an empty
     * string.
     */
    private static String[] decrypt(String[] arrayIn) {

        String[] arrayOut = new String[arrayIn.length];
        String string2 = "";
        char currentChar;
        char newChar;
        int step = 0;

        for (int i = 0; i < arrayIn.length; i++) {
            String string = arrayIn[i];
            for (int i2 = 0; i2 < string.length(); i2++) {
                currentChar = string.charAt(i2);
                switch (i2 % 5) {
                    case 0: //k
                        newChar = (char) (currentChar ^ 107);
                        break;
                    case 1: //q
                        newChar = (char) (currentChar ^ 113);
                        break;
                    case 2: //d
                        newChar = (char) (currentChar ^ 100);
                        break;
                    case 3: //8
                        newChar = (char) (currentChar ^ 56);
                        break;
                    default: //case 4: 1
                        newChar = (char) (currentChar ^ 49);
                        break;
                }
                string2 += newChar;
            }
            // Interning lets equal texts share one instance.
            string2 = string2.intern();
            arrayOut[step++] = string2;
            string2 = "";
        }

        return arrayOut;
    }

    static {
        // Runs once when the class is loaded.
        strings = decrypt(new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""});
    }
}
