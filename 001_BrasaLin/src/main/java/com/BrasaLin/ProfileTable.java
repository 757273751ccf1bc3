/*
 * Computes a signed per-row travel-time value through a layered elevation and velocity model and
 * writes it into a float column, named by columnName, of the project's receiver and shot tables.
 * compute drives the whole run. It fills the output column (strings[4]) according to
 * elevationMode. Next, per table, resolveColumns maps column names to indices and loadLayer reads
 * each row into shared fields that computeTime turns into a time. It then fills the level column
 * (strings[11]) according to measureMode, adds a scaled level-to-output distance, averages the
 * values across both tables and applies the chosen offset. The constructor also builds two summary
 * tables listing each dataset's elevation and velocity range.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.Range_Double;

/**
 * Holds the user settings plus per-row working state. The protected fields are overwritten by each
 * resolveColumns and loadLayer call, so every helper depends on the table and row most recently
 * loaded.
 */
public class ProfileTable 
{
    /**
     * Name of the destination float column. addFloatColumn appends it, fillTravelTime fills it,
     * and resolveColumns looks it up as valueColumn.
     */
    public String columnName;
    public VelocitySource velocitySource;
    public Table_Abstract elevationTable;
    public Table_Abstract velocityTable;

    /**
     * Selects how compute fills the strings[4] output column and which form describe produces.
     */
    public ElevationMode elevationMode;
    public double fixedElevation;
    public double fixedDepth;
    /**
     * copyBottomElevation reads the elevation column of layer layerIndex - 1, so a value of 3
     * copies layer 2's elevation.
     */
    public int layerIndex;
    public boolean useLayerRange;
    /**
     * Upper limit for the output column in applyElevationLimits, raised to at least 1;
     * elevationShift is then applied negated.
     */
    public double maxElevation;
    public double elevationShift;

    /**
     * Surface-mode counterparts of maxElevation and elevationShift, used by applyDepthLimits.
     */
    public double maxDepth;
    public double depthShift;

    /**
     * Selects how compute fills the strings[11] level column.
     */
    public FixedMode measureMode;
    public double fixedValue;
    public double referenceLevel;
    /**
     * Only values above 3 put an upper limit on the level column; describeDepth switches its
     * wording at the same threshold.
     */
    public double rangeLimit;
    /**
     * Divisor for the level-minus-output term in computeStatistics: with level 50, output 30 and
     * scale 1000, the term is 1000 × 20 / 1000 = 20.
     */
    public double distanceScale;
    public OffsetMode offsetMode;
    public String tieColumnName;
    // These are used to accumulate values during computation
    public double sumValues;
    /**
     * Starts at a tiny nonzero value so sumValues / valueCount stays finite when no row is
     * counted. Each counted row adds 1, so three rows summing to 6 give a mean of about 2, which
     * is stored in meanOffset.
     */
    public double valueCount ;
    public double meanOffset;

    /**
     * Hold column indices per layer. They are fixed at 20 entries, like elevations and velocities,
     * so a layerCount above 20 indexes past the arrays.
     */
    protected int[] elevationColumns;
    protected int[] velocityColumns;
    /**
     * Set to -9999 when the optional column is absent; loadLayer reads these columns only when the
     * index is 0 or more.
     */
    protected int layerColumn;
    protected int altColumn;
    protected int valueColumn;
    protected int outputColumn;
    protected int levelColumn;
    /**
     * Per-row boundary elevations. Entry 0 comes from the strings[25] column and entry i from
     * layer i-1's elevation column. findLayerIndex and computeTime assume they decrease as the
     * index rises.
     */
    protected double[] elevations;
    protected double[] velocities;
    /**
     * layerTop lowers baseElevation below elevations[0]. layerOffset is the thickness of a top
     * zone whose time is divided by scale instead of a layer velocity.
     */
    protected double layerTop;
    protected double layerOffset;
    /**
     * Set by compute from the grid source's scale factor before any travel time is computed.
     */
    protected double scale;
    protected double baseElevation;
    /**
     * Per-row copies of the output column (upperValue) and the level column (lowerValue),
     * refreshed by loadLayer.
     */
    protected double upperValue;
    protected double lowerValue;
    AppContext project;

    /**
     * Builds a summary of the elevation settings. The fixed modes append their value after
     * strings[1]. LayerSurface formats the layer index and, when useLayerRange is set, also the
     * cap and shift as floats. Surface formats the depth cap and shift. Any other mode returns the
     * bare description. An exception is recorded and replaced by strings[15].
     */
    public String describe()
    {
        try 
        {
            String strDesc = elevationMode.Description;

            if (elevationMode == ElevationMode.FixedElevation) 
            {
                return strDesc + strings[1] + Double.toString(fixedElevation);
            } 
            else if (elevationMode == ElevationMode.FixedDepth) 
            {
                return strDesc + strings[1] + Double.toString(fixedDepth);
            } 
            else if (elevationMode == ElevationMode.LayerSurface) 
            {
                if (useLayerRange == false) 
                {
                    return String.format(strings[16], elevationMode.Description, layerIndex);
                } 
                else 
                {
                    return String.format(strings[17], elevationMode.Description, layerIndex, (float)maxElevation, (float)elevationShift);
                }
            } 
            else if (elevationMode == ElevationMode.Surface) 
            {
                return String.format(strings[14], elevationMode.Description, (float)maxDepth, (float)depthShift);
            }
            return strDesc;
        } 
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
            return strings[15];
        }
    }

    /**
     * Formats distanceScale as a float into strings[18]; on failure it records the exception and
     * returns strings[19].
     */
    public String describeScale()
    {
        try 
        {
            return String.format(strings[18], (float)distanceScale);
        } 
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
            return strings[19];
        }
    }

    /**
     * Describes the measure mode. FixedDepth shows only the reference level when rangeLimit is 3
     * or less, and adds the limit otherwise, matching the test compute uses before setting limits.
     */
    public String describeDepth()
    {
         try 
         {
             String strDesc = measureMode.Description;
             if (measureMode == FixedMode.FixedElevation) 
             {
                 return strDesc + strings[1] + Double.toString(fixedValue);
             } 
             else if (measureMode == FixedMode.FixedDepth) 
             {
                 if (rangeLimit <= 3) 
                 {
                     return strDesc + strings[1] + Double.toString(referenceLevel) + strings[2];
                 } 
                 else 
                 {
                     return strDesc + strings[1] + Double.toString(referenceLevel) + strings[0] + Double.toString(rangeLimit);
                 }

             } 
             else 
             {
                 return strDesc;
             }
         } 
         catch (Exception ex) 
         {
             ExceptionMonitor.add(ex);
             return strings[3];
         }
    }

    /**
     * Sets defaults, declares three columns (name, then two doubles) in each summary table and
     * fills both tables from the context. A failure is recorded rather than thrown, so fields
     * assigned after the failing step keep their Java defaults.
     */
    public ProfileTable(AppContext context)
    {
        try
        {
            columnName = "";
            velocitySource = VelocitySource.Normal;
            elevationTable = new Table_Memory();
            velocityTable = new Table_Memory();
            elevationMode = ElevationMode.FixedElevation;
            fixedElevation = 0.0;
            fixedDepth = 0.0;
            layerIndex = 0;
            useLayerRange = false;
            // Default caps of 2000 for both limit modes, with a default Surface shift of 1000.
            maxElevation = 2000.0;
            elevationShift = 0.0;
            maxDepth = 2000.0;
            depthShift = 1000.0;
            measureMode = FixedMode.FixedElevation;
            fixedValue = 0.0;
            referenceLevel = 0.0;
            rangeLimit = 0.0;
            distanceScale = 1000.0;
            offsetMode = OffsetMode.None;
            tieColumnName = "";
            sumValues = 0.0;
            // Tiny nonzero start; compute resets it before each run.
            valueCount = 1.0e-20;
            meanOffset = 0.0;
            // The array sizes set the maximum number of layers the per-row helpers can handle.
            elevationColumns = new int[20];
            velocityColumns = new int[20];
            elevations = new double[20];
            velocities = new double[20];
            // The context must be assigned before the build calls below, which read layers from
            // it.
            project = context;

            // Define indexed tables
            elevationTable.column_append(strings[8], DataType.Text);
            elevationTable.column_append(strings[6], DataType.Double);
            elevationTable.column_append(strings[10], DataType.Double);

            velocityTable.column_append(strings[9], DataType.Text);
            velocityTable.column_append(strings[7], DataType.Double);
            velocityTable.column_append(strings[5], DataType.Double);

            buildElevationTable();
            buildVelocityTable();
        } 
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
        }
    }

    public AppContext getProject() { return project; }
    ///
    /// Build the velocity table from the project it reads
    ///    This is the reference to get the max range column values
    ///
    public void buildVelocityTable()
    {
        // Writes one row per layer, 0 to layerCount-1, holding the dataset name and its velocity
        // range. row_clear runs first, so a rebuild replaces the rows instead of adding to them.
        try 
        {
            int iMax = project.layerCount();

            // Get the column references
            int colDataSet = velocityTable.column_indexOfColumn(strings[9]);
            // Indices are looked up by the names declared in the constructor, so those names must
            // match.
            int colMin = velocityTable.column_indexOfColumn(strings[7]);
            int colMax = velocityTable.column_indexOfColumn(strings[5]);

            // Build the table contents
            Range_Double rangeAll;
            int iRow;

            velocityTable.row_clear(true);
            for (int i = 0; i < iMax; i++) 
            {
                iRow = velocityTable.row_increment();
                Dataset ds = project.getDataset(i);

                // Name of the data set in the first column
                String dsName = ds.getName();
                velocityTable.putString(iRow, colDataSet, dsName);

                // Find column ranges
                rangeAll = ds.getRange(DataKind.Velocity);

                // Min and max are written only for a valid range; otherwise those cells keep
                // whatever row_increment left there.
                if (rangeAll.rangeValid()) 
                {
                    velocityTable.putDouble(iRow, colMin, rangeAll.rangeMin());
                    velocityTable.putDouble(iRow, colMax, rangeAll.rangeMax());
                }
            }
        }  
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
        }
    }
    public void buildElevationTable()
    {
        // Starting at -1 yields layerCount rows. The first row covers the whole project through
        // getDataset(-1), and the rest cover layers 0 to layerCount-2, so the last layer gets no
        // row. Unlike the velocity table, ranges are written without a validity check.
        try 
        {
            int iMax = project.layerCount();

            // Get the column references
            int colDataSet = elevationTable.column_indexOfColumn(strings[8]);
            int colMin = elevationTable.column_indexOfColumn(strings[6]);
            int colMax = elevationTable.column_indexOfColumn(strings[10]);

            // Build the table contents
            Range_Double rangeAll;
            int iRow;

            elevationTable.row_clear(true);
            // With layerCount 3, i takes -1, 0 and 1: one project row and two layer rows.
            for (int i = -1; i < iMax - 1; i++) 
            {
                iRow = elevationTable.row_increment();
                if (i == -1) 
                {
                    // The top row covers the whole project
                    elevationTable.putString(iRow, colDataSet, strings[20]);

                    // Just use the current project state
                    rangeAll = project.getDataset(-1).getRange(DataKind.Elevation);
                } 
                else 
                {
                    // Name of the data set in the first column
                    Dataset ds = project.getDataset(i);
                    String dsName = ds.getName();
                    elevationTable.putString(iRow, colDataSet, dsName);

                    rangeAll = ds.getRange(DataKind.Elevation);
                }
                elevationTable.putDouble(iRow, colMin, rangeAll.rangeMin());
                elevationTable.putDouble(iRow, colMax, rangeAll.rangeMax());
            }
        } 
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
        }
    }
    protected void resolveColumns(Table_Abstract table) throws Exception
    {
        // Maps the names this class uses to column indices in the given table. The indices live in
        // shared fields, so it must run on each table before loadLayer reads that table.
        // Exceptions are recorded and rethrown.
        try 
        {
            int iMax = project.layerCount();

            // Find the key columns
            valueColumn = table.column_indexOfColumn(columnName);   // Destination column

            // The output column (strings[4]) and the level column (strings[11]) are looked up by
            // name; no existence check is made first.
            outputColumn = table.column_indexOfColumn(strings[4]);

            levelColumn = table.column_indexOfColumn(strings[11]);

            // The optional columns fall back to the -9999 sentinel that loadLayer tests.
            altColumn = -9999;
            if (table.column_exists(strings[23])) 
            {
                altColumn = table.column_indexOfColumn(strings[23]);
            }

            layerColumn = -9999;
            boolean layerUsed = table.column_exists(strings[21]);
            if (layerUsed) 
            {
                layerColumn = table.column_indexOfColumn(strings[21]);
            }

            // Get mapping of elevation table columns to original table
            for (int i = 0; i < iMax; i++) 
            {
                String elevCol;
                // Boundary 0 is the strings[25] column. Boundary i is layer i-1's elevation
                // column, so layer i lies between elevations[i] and elevations[i+1].
                if (i == 0) 
                {
                    elevCol = strings[25];
                } 
                else 
                {
                    // Elevation of the layer above
                    elevCol = project.columnName(i - 1, DataKind.Elevation);
                }
                String velCol = project.columnName(i, DataKind.Velocity);
                elevationColumns[i] = table.column_indexOfColumn(elevCol);
                velocityColumns[i] = table.column_indexOfColumn(velCol);
            }


            // Velocity for first layer, if needed
            if (velocitySource == VelocitySource.AnisotropicFast) 
            {
                // For the anisotropic sources, layer 0's velocity column is replaced only when the
                // matching column exists; otherwise the normal layer-0 column remains.
                if (table.column_exists(strings[24])) 
                {
                    velocityColumns[0] = table.column_indexOfColumn(strings[24]);
                }
            } 
            else if (velocitySource == VelocitySource.AnisotropicSlow) 
            {
                boolean slowColumnExists = table.column_exists(strings[22]);
                if (slowColumnExists) 
                {
                    velocityColumns[0] = table.column_indexOfColumn(strings[22]);
                }

            } 
        } 
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    protected void loadLayer(Table_Abstract table, int iRow) throws Exception
    {
         // Loads one row into the shared per-layer arrays and scalar fields, which computeTime and
         // computeStatistics then read. It must follow resolveColumns on the same table.
         try 
         {
            int iMax = project.layerCount();

            for (int i = 0; i < iMax; i++) 
            {
                elevations[i] = table.getDouble(iRow, elevationColumns[i]);

                velocities[i] = table.getDouble(iRow, velocityColumns[i]);
            }

            upperValue = table.getDouble(iRow, outputColumn);
            lowerValue = table.getDouble(iRow, levelColumn);


            // Optional offsets, never negative
            layerOffset = 0.0;
            if (altColumn >= 0) 
            {
                layerOffset = table.getDouble(iRow, altColumn);
                // Negative offsets are clamped to 0, so a negative column value acts like no
                // offset.
                layerOffset = Math.max(layerOffset, 0.0);
            }
            layerTop = 0.0;
            if (layerColumn >= 0) 
            {
                layerTop = table.getDouble(iRow, layerColumn);
                layerTop = Math.max(layerTop, 0.0);
            }
            // With elevations[0] = 120 and layerTop = 5, the base is 115.
            baseElevation = elevations[0] - layerTop;
         } 
         catch (Exception ex) 
         {
             ExceptionMonitor.add(ex);
             throw ex;
         }
    }
    protected int findLayerIndex(double elevBase) throws Exception
    {
        // Returns the layer containing elevBase. The layer is 0 at or above boundary 1 and the
        // last layer at or below the last boundary; otherwise it is the layer just above the first
        // boundary the value reaches.
        try 
        {
            int iMax = project.layerCount();
            if (elevBase >= elevations[1]) 
            {
                return 0;
            }
            else if (elevBase <= elevations[iMax - 1]) 
            {
                return iMax - 1;
            }
            else 
            {
                // With boundaries [100, 80, 50, 20] and elevBase 60, i = 1 fails (60 < 80) and i =
                // 2 matches, so the result is layer 1.
                for (int i = 1; i < iMax; i++) 
                {
                    if (elevBase >= elevations[i]) 
                    {
                        return i - 1;
                    }
                }
            }
            return iMax - 1;
        } 
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    // Signed travel time from the base elevation to the given elevation through the layers
    protected float computeTime(double projectionElevation) throws Exception
    {
        double topElev;
        float secTime = 0.0F;
        double secThickness = 0.0;

        try 
        {
            int iMax = project.layerCount();
            // Walks down from baseElevation, adding 1000 × height / velocity for each span, and
            // returns the total negated: a negative time means the projection lies below the base.
            topElev = baseElevation;
            int layerBottom = iMax - 1;
            // When the base is already at or below the last boundary, only the bottom velocity
            // applies. The sign then comes directly from projection minus base, so a projection
            // above the base gives a positive time.
            if (topElev <= elevations[layerBottom]) 
            {
                secTime = (float)(1000.0 * (projectionElevation - baseElevation) / velocities[layerBottom]);
                return secTime;
            }

            // Top layer transition?
            double elevBottom = topElev;
            // A top zone is timed only when the offset is at least 1. It runs from the base down
            // to elevations[0] - layerOffset and uses scale as its velocity.
            if (layerOffset >= 1.0) 
            {
                elevBottom = elevations[0] - layerOffset;
                if (topElev > elevBottom) 
                {
                    secTime = (float)(1000.0 * (topElev - elevBottom) / scale);
                    topElev = elevBottom;
                }
            }

            // Middle transitions
            for (int i = 1; i <= layerBottom; i++) 
            {
                // The span above boundary i is divided by velocities[i-1], the layer above that
                // boundary. topElev moves down, so each span is counted once.
                elevBottom = elevations[i];
                if (topElev > elevBottom) 
                {
                    secThickness = secThickness + 1000.0 * (topElev - elevations[i]) / velocities[i - 1];
                    topElev = elevations[i];
                }
            }

            // Bottom transition
            elevBottom = elevations[layerBottom];
            // Example with boundaries [100, 80, 50], velocities [2000, 2500, 3000], base 100 and
            // projection 0: the spans give 10 + 12, the bottom gives 50000 / 3000 ≈ 16.67, and the
            // result is about -38.67.
            double bottomTime = 1000.0 * (elevBottom - projectionElevation) / velocities[layerBottom];
            secTime = -(float)(secTime + secThickness + bottomTime);
        } 
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
        return secTime;
    }
    protected float computeThickness(double projectionElevation) throws Exception
    {
        // Alternative layered time using findLayerIndex. It overwrites baseElevation with the
        // bottom of the offset zone when an offset applies, so later calls for the same row start
        // from that shifted base.
        double topElev;
        double elevBottom;
        float secThickness;
        try 
        {
            // Top transition
            elevBottom = baseElevation;
            secThickness = 0.0F;
            if (layerOffset >= 1.0) 
            {
                // The top-zone time uses scale when the base is above the zone bottom and
                // velocities[0] otherwise. This value is kept in the result only by the downward
                // case at the end.
                elevBottom = elevations[0] - layerOffset;
                if (baseElevation > elevBottom) 
                {
                    topElev = baseElevation;
                    secThickness = (float)(1000.0 * (topElev - elevBottom) / scale);
                } 
                else 
                {
                    topElev = baseElevation;
                    secThickness = (float)(1000.0 * (topElev - elevBottom) / velocities[0]);
                }
                baseElevation = elevBottom;
            }

            // The start and end layers decide among three cases: same layer, upward and downward.
            int startIndex = findLayerIndex(baseElevation);
            int endIndex = findLayerIndex(projectionElevation);

            // Case 1: Remainder of projection all in same layer
            if (startIndex == endIndex) 
            {
                // Same layer: a single span at that layer's velocity, e.g. 1000 × (40 - 60) / 2000
                // = -10 for a 20-unit descent.
                elevBottom = projectionElevation;
                secThickness = (float)(1000.0 * (elevBottom - baseElevation) / velocities[endIndex]);
                return secThickness;
            }

            // Case 2: Projection going up
            float firstLayerThickness;
            if (startIndex > endIndex) 
            {
                // Upward case: the partial start layer up to its top boundary, the full layers in
                // between, and the partial end layer up to the projection, all positive.
                topElev = elevations[startIndex];
                firstLayerThickness = (float)(1000.0 * (topElev - baseElevation) / velocities[startIndex]);
                elevBottom = elevations[endIndex + 1];
                float lastLayerThickness = (float)(1000.0 * (projectionElevation - elevBottom) / velocities[endIndex]);
                float midLayerThickness = 0.0F;
                // Each middle layer i spans elevations[i] to elevations[i+1] at velocities[i].
                for (int i = endIndex + 1; i < startIndex; i++) 
                {
                    topElev = elevations[i];
                    elevBottom = elevations[i + 1];
                    midLayerThickness = midLayerThickness + (float)(1000.0 * (topElev - elevBottom) / velocities[i]);
                }
                secThickness = midLayerThickness + firstLayerThickness + lastLayerThickness;
                return secThickness;
            }

            // Case 3: Projection going down
            elevBottom = elevations[endIndex];
            // Downward case: the partial end layer below its top boundary, the partial start layer
            // down to the next boundary, and the middle layers are summed and negated together
            // with the top-zone time.
            float lastLayerThickness = (float)(1000.0 * (elevBottom - projectionElevation) / velocities[endIndex]);
            topElev = baseElevation;
            firstLayerThickness = (float)(1000.0 * (topElev - elevations[startIndex + 1]) / velocities[startIndex]);
            float midLayerThickness = 0.0F;
            for (int i = startIndex + 1; i < endIndex; i++) 
            {
                topElev = elevations[i];
                elevBottom = elevations[i + 1];
                midLayerThickness = midLayerThickness + (float)(1000.0 * (topElev - elevBottom) / velocities[i]);
            }
            secThickness = -(midLayerThickness + firstLayerThickness + lastLayerThickness + secThickness);
        } 
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
        return secThickness;
       
    }
    public void compute() throws Exception
    {
        // Runs the full calculation in a fixed order, because each step reads a column an earlier
        // step wrote. Exceptions are recorded and rethrown.
        try 
        {
            AppContext globals = AppContext.getInstance();
            // computeTime divides by scale, so it must be set before fillTravelTime runs.
            scale = globals.getGridSource().getScaleFactor();
            
            //   Add the columns
            project.ensureColumn(strings[11], -999999.0);
            // Both working columns are ensured with a default of -999999 before any mode writes
            // into them.
            project.ensureColumn(strings[4], -999999.0);
            // The destination column is appended to both tables with every row set to 0.
            addFloatColumn(project.receiverTable());
            addFloatColumn(project.shotTable());

            // Fill the output column according to the elevation mode
            if (elevationMode == ElevationMode.FixedDepth) 
            {
                // FixedDepth: output = surface elevation minus fixedDepth.
                fillDepthFromElevation(project.receiverTable());
                fillDepthFromElevation(project.shotTable());
            } 
            else if (elevationMode == ElevationMode.Surface) 
            {
                // Surface: the strings[25] values are copied, capped and shifted.
                applyDepthLimits();
            } 
            else if (elevationMode == ElevationMode.LayerSurface) 
            {
                if (useLayerRange == false) 
                {
                    // LayerSurface copies a layer's elevation as is; with useLayerRange it also
                    // caps and shifts.
                    copyBottomElevation(project.receiverTable());
                    copyBottomElevation(project.shotTable());
                } 
                else 
                {
                    applyElevationLimits();
                }
            } 
            else 
            {
                {
                    // Any remaining mode sets the output column to fixedElevation everywhere.
                    project.resetColumn(strings[4], fixedElevation);
                }
            }

            // Compute the travel time
            project.getColumnWriter().writeColumn(project.shotTable(), strings[4]);
            project.getColumnWriter().writeColumn(project.receiverTable(), strings[4]);
            fillTravelTime(project.shotTable());
            fillTravelTime(project.receiverTable());

            // Reset the running statistics
            sumValues = 0.0;
            // The running totals are reset once before both tables, so the mean spans the receiver
            // and shot rows together.
            valueCount = 1.0e-40;

            // Fill the level column according to the measure mode
            if (measureMode == FixedMode.FixedElevation) 
            {
                // FixedElevation puts the same fixedValue in every level cell; other modes use
                // surface elevation minus referenceLevel.
                fillFixedValue(project.receiverTable());
                fillFixedValue(project.shotTable());
            } 
            else 
            {
                fillRelativeDepth(project.receiverTable());
                fillRelativeDepth(project.shotTable());

                // The upper limit is applied only above 3; the lower bound of -9.9999999E+07
                // applies in effect no lower limit.
                if (rangeLimit > 3.0) 
                {
                    DataUtils.setLimits(strings[11], -9.9999999E+07, rangeLimit);
                }
            }

            // Accumulate the results and their mean
            {
                // The level column is written before computeStatistics reads it through loadLayer
                // as lowerValue.
                project.getColumnWriter().writeColumn(project.shotTable(), strings[11]);
                project.getColumnWriter().writeColumn(project.receiverTable(), strings[11]);
                computeStatistics(project.receiverTable());
                computeStatistics(project.shotTable());
                // The sum and count cover the unflagged rows of both tables.
                meanOffset = sumValues / valueCount;
            }

            // Adjust for mean correction factor
            if (offsetMode == OffsetMode.ZeroMean) 
            {
                // ZeroMean subtracts the shared mean from every row, flagged rows included.
                removeMeanOffset(project.receiverTable());
                removeMeanOffset(project.shotTable());
            } 
            else if (offsetMode == OffsetMode.TieToAnother) 
            {
                // TieToAnother acts only when the shot table has the tie column; otherwise the
                // values stay as computed.
                if (project.shotTable().column_exists(tieColumnName)) 
                {
                    {
                        double otherMean = project.columnMean(tieColumnName, -1.0e+20, 1.0e+20);

                        // Shift the values onto the mean of the other column
                        double tieGap = otherMean - meanOffset;
                        // With another column's mean of 12 and an own mean of 8, both tables move
                        // up by 4.
                        shiftValues(project.shotTable(), (float)tieGap);
                        shiftValues(project.receiverTable(), (float)tieGap);
                    }
                }
            }
            {
                // The destination column is written only after all adjustments.
                project.getColumnWriter().writeColumn(project.receiverTable(), columnName);
            }
            {
                project.getColumnWriter().writeColumn(project.shotTable(), columnName);
            }
        } 
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }

    }
    public void fillFixedValue(Table_Abstract table) throws Exception
    {
        // Sets every level cell to fixedValue.
        try 
        {
            resolveColumns(table);

            int iMax = table.row_count();
            for (int i = 0; i < iMax; i++) 
            {
                table.putDouble(i, levelColumn, fixedValue);
            }
        } 
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }

    }
    public void fillRelativeDepth(Table_Abstract table) throws Exception
    {
        try 
        {
            // Writes surface elevation minus referenceLevel into the level column; e.g. 120 - 100
            // = 20.
            resolveColumns(table);

            int iMax = table.row_count();
            for (int i = 0; i < iMax; i++) 
            {
                // Adjust the distance
                loadLayer(table, i);
                // This replaces the lowerValue that loadLayer just read from the level column.
                lowerValue = table.getDouble(i, elevationColumns[0]);
                lowerValue = lowerValue - referenceLevel;
                table.putDouble(i, levelColumn, lowerValue);
            }
        } 
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    public void computeStatistics(Table_Abstract table) throws Exception
    {
        // Adds 1000 × (level - output) / distanceScale to each row's value and writes the result
        // back. Unflagged rows are also added to the shared sum, count and the local min and max.
        try
        {
            resolveColumns(table);
            float maxValue;
            float minValue;
            double distance;
            int iRows;
            String summary;
            float value;

            int iMax = table.row_count();
            // If no row is counted, the summary shows these starting bounds of 1.0e+06 and
            // -1.0e+06.
            minValue = 1.0e+06F;
            maxValue = -1.0e+06F;
            iRows = 0;
            // The boolean column strings[12] marks rows that are excluded from the statistics.
            int flagColumn = table.column_indexOfColumn(strings[12]);
            for (int i = 0; i < iMax; i++) 
            {
                // Adjust the distance
                loadLayer(table, i);
                // With level 50, output 30 and scale 1000, the distance is 20, so a value of
                // -38.67 becomes -18.67.
                distance = (1000.0 * (lowerValue - upperValue)) / distanceScale;
                value = table.getFloat(i, valueColumn) + (float)distance;
                // Flagged rows skip the totals but still receive the adjusted value below.
                if (!table.getBool(i, flagColumn)) 
                {
                    sumValues += value;
                    valueCount++;
                    minValue = Math.min(minValue, value);
                    maxValue = Math.max(maxValue, value);
                    iRows++;
                }
                {
                    table.putFloat(i, valueColumn, value);
                }
            }
            // Prints the min, max and counted-row total using format strings[13].
            summary = String.format(strings[13], minValue, maxValue, iRows);
            System.out.println(summary);
        } 
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    public void shiftValues(Table_Abstract table, float shiftDistance) throws Exception
    {
        // Adds the same float shift to every row of the destination column.
        try 
        {
            resolveColumns(table);
            float value;

            int iMax = table.row_count();
            for (int i = 0; i < iMax; i++) 
            {
                // Adjust the distance
                value = table.getFloat(i, valueColumn) + shiftDistance;
                {
                    table.putFloat(i, valueColumn, value);
                }
            }
        } 
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    public void removeMeanOffset(Table_Abstract table) throws Exception
    {
        // Subtracts meanOffset from every row; with a mean of 2, a value of 5 becomes 3.
        try 
        {
            resolveColumns(table);
            float value;

            int iMax = table.row_count();
            for (int i = 0; i < iMax; i++) 
            {
                // Adjust the distance
                value = table.getFloat(i, valueColumn) - (float)meanOffset;
                {
                    table.putFloat(i, valueColumn, value);
                }
            }
        } 
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    public void applyElevationLimits() throws Exception
    {
        // Copies the chosen layer's elevation into the output column of both tables, caps it and
        // applies the negated elevationShift.
        try 
        {
            AppContext globals = AppContext.getInstance();

            // Copy the bottom layer elevation
            copyBottomElevation(project.receiverTable());
            copyBottomElevation(project.shotTable());

            // Cutoff distance
            double rangeMin = -9.9999999E+07;
            double rangeMax = maxElevation;
            // The cap is never below 1, so a maxElevation of 0 still caps at 1.
            rangeMax = Math.max(rangeMax, 1.0);
            {
                DataUtils.setLimits(strings[4], rangeMin, rangeMax);
            }

            // Depth shift
            double shift = elevationShift;
            {
                // The shift is passed negated, so a positive elevationShift is applied as a
                // negative change to the output column.
                project.shiftColumn(strings[4], -shift);
            }
        } 
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    public void applyDepthLimits() throws Exception
    {
        // Same steps as applyElevationLimits, but it copies the strings[25] values and uses
        // maxDepth and depthShift.
        try 
        {
            AppContext globals = AppContext.getInstance();

            // Copy depth values
            copyToOutput(project.receiverTable());
            copyToOutput(project.shotTable());

            // Cutoff distance
            double rangeMin = -9.9999999E+07;
            double rangeMax = maxDepth;
            rangeMax = Math.max(rangeMax, 1.0);
            {
                DataUtils.setLimits(strings[4], rangeMin, rangeMax);
            }

            // Depth shift
            double shift = depthShift;
            {
                project.shiftColumn(strings[4], -shift);
            }
        } 
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    public void copyToOutput(Table_Abstract table) throws Exception
    {
        // Copies the strings[25] column into the output column row by row.
        try 
        {
            int outCol = table.column_indexOfColumn(strings[4]);
            int iCol = table.column_indexOfColumn(strings[25]);
            double depthValue;

            int iMax = table.row_count();
            for (int i = 0; i < iMax; i++) 
            {
                depthValue = table.getDouble(i, iCol);
                {
                    table.putDouble(i, outCol, depthValue);
                }
            }
        } 
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    public void copyBottomElevation(Table_Abstract table) throws Exception
    {
        // Copies layer layerIndex-1's elevation column into the output column.
        try 
        {
            int outCol = table.column_indexOfColumn(strings[4]);
            int iCol = table.column_indexOfColumn(project.columnName(layerIndex - 1, DataKind.Elevation));
            double depthValue;

            int iMax = table.row_count();
            for (int i = 0; i < iMax; i++) 
            {
                depthValue = table.getDouble(i, iCol);
                {
                    table.putDouble(i, outCol, depthValue);
                }
            }
        }  
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    public void fillTravelTime(Table_Abstract table) throws Exception
    {
        // Needs scale set and columns resolved. For each row it loads the layers and stores
        // computeTime of the row's output value in the destination column.
        try 
        {
            resolveColumns(table);
            float secChange;

            int iMax = table.row_count();
            for (int i = 0; i < iMax; i++) 
            {
                // Adjust the distance
                loadLayer(table, i);
                secChange = computeTime(upperValue);
                {
                    table.putFloat(i, valueColumn, secChange);
                }
            }
        } 
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    public void fillDepthFromElevation(Table_Abstract table) throws Exception
    {
        // Output = elevation from the column Pecos.getColNameElev(0) names, minus fixedDepth; e.g.
        // 250 - 10 = 240.
        try 
        {
            resolveColumns(table);

            // Find the key columns
            int outCol = table.column_indexOfColumn(strings[4]);
            int iCol = table.column_indexOfColumn(Pecos.getColNameElev(0));

            // Fill with data
            double elevation;
            double depth;

            int iMax = table.row_count();
            for (int i = 0; i < iMax; i++) 
            {
                elevation = table.getDouble(i, iCol);
                depth = elevation - fixedDepth;
                {
                    table.putDouble(i, outCol, depth);
                }
            }
        } 
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    ///
    ///   Append the destination column filled with zeros
    ///
    protected void addFloatColumn(Table_Abstract table) throws Exception
    {
        try 
        {
            // Every row gets a defined 0 before the travel-time pass overwrites it.
            int newCol = table.column_append(columnName, DataType.Float);
            int iMax = table.row_count();
            for (int i = 0; i < iMax; i++) 
            {
                table.putFloat(i, newCol, 0.0F);
            }
        } 
        catch (Exception ex) 
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    /**
     * Holds the 26 strings that the methods above use as column names and format patterns, filled
     * once by the static block below.
     */
    private static final String[] strings;
    static {
        // Fills the 26 entries in order, from index 0 through 25. Each pass decodes the current
        // text and stores it at the current index, and the switch then picks the next index and
        // text.
        String[] decoded = new String[26];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int state = -1;
        while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            // Each character is XORed with a repeating five-value key chosen by pos % 5.
            for (int pos = 0; length > pos; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 103;
                        break;
                    case 1:
                        key = 52;
                        break;
                    case 2:
                        key = 53;
                        break;
                    case 3:
                        key = 24;
                        break;
                    default:
                        key = 45;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning makes equal decoded names share one String instance.
            String value = new String(chars).intern();
            switch (current) {
                case 0:
                    target[index] = value; target = decoded; index = 2; encoded = ""; state = 1;
                    continue;
                case 1:
                    target[index] = value; target = decoded; index = 3; encoded = ""; state = 2;
                    continue;
                case 2:
                    target[index] = value; target = decoded; index = 4; encoded = ""; state = 3;
                    continue;
                case 3:
                    target[index] = value; target = decoded; index = 5; encoded = ""; state = 4;
                    continue;
                case 4:
                    target[index] = value; target = decoded; index = 6; encoded = ""; state = 5;
                    continue;
                case 5:
                    target[index] = value; target = decoded; index = 7; encoded = ""; state = 6;
                    continue;
                case 6:
                    target[index] = value; target = decoded; index = 8; encoded = ""; state = 7;
                    continue;
                case 7:
                    target[index] = value; target = decoded; index = 9; encoded = ""; state = 8;
                    continue;
                case 8:
                    target[index] = value; target = decoded; index = 10; encoded = ""; state = 9;
                    continue;
                case 9:
                    target[index] = value; target = decoded; index = 11; encoded = ""; state = 10;
                    continue;
                case 10:
                    target[index] = value; target = decoded; index = 12; encoded = ""; state = 11;
                    continue;
                case 11:
                    target[index] = value; target = decoded; index = 13; encoded = ""; state = 12;
                    continue;
                case 12:
                    target[index] = value; target = decoded; index = 14; encoded = ""; state = 13;
                    continue;
                case 13:
                    target[index] = value; target = decoded; index = 15; encoded = ""; state = 14;
                    continue;
                case 14:
                    target[index] = value; target = decoded; index = 16; encoded = ""; state = 15;
                    continue;
                case 15:
                    target[index] = value; target = decoded; index = 17; encoded = ""; state = 16;
                    continue;
                case 16:
                    target[index] = value; target = decoded; index = 18; encoded = ""; state = 17;
                    continue;
                case 17:
                    target[index] = value; target = decoded; index = 19; encoded = ""; state = 18;
                    continue;
                case 18:
                    target[index] = value; target = decoded; index = 20; encoded = ""; state = 19;
                    continue;
                case 19:
                    target[index] = value; target = decoded; index = 21; encoded = ""; state = 20;
                    continue;
                case 20:
                    target[index] = value; target = decoded; index = 22; encoded = ""; state = 21;
                    continue;
                case 21:
                    target[index] = value; target = decoded; index = 23; encoded = ""; state = 22;
                    continue;
                case 22:
                    target[index] = value; target = decoded; index = 24; encoded = ""; state = 23;
                    continue;
                case 23:
                    target[index] = value; target = decoded; index = 25; encoded = ""; state = 24;
                    continue;
                case 24:
                    target[index] = value;
                    // The last state publishes the filled array and leaves the loop; every other
                    // state continues to the next entry.
                    strings = decoded;
                    break;
                default:
                    target[index] = value; target = decoded; index = 1; encoded = ""; state = 0;
                    continue;
            }
            break;
        }
    }
}
