/*
 * Refines per-layer source and receiver velocities from the travel times in the solver's trace
 * table, running as a hidden background command that reports progress. Each pass predicts each
 * accepted row's time from the two banks' current velocities and delays, and accumulates weighted
 * velocity targets and residuals into both banks. It then smooths every layer through the shared
 * velocity grid and writes the result back. The mean residual of one pass sets the error scale
 * that weights the next. Unless the debug flag is set, the banks are flagged as updated
 * afterwards, and the run is always logged to the project history.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class CalibrationTask extends StaticsCommand {
    // ---------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------
    
    public boolean ignoreErrors = true;
    /**
     * Overwritten at the start of run from binSpacing, so the initial 1 is only a placeholder; it
     * is used as the smoothing width only when ignoreErrors is false, while ignoreErrors true uses
     * mode 5 with a fixed width of 4.
     */
    public int binCount = 1;
    /**
     * Smoothing distance that is divided by the grid's crossline bin size to get binCount; it is
     * also written to the history after a run.
     */
    public double binSpacing =  1000.0;
    /**
     * Passed to the grid before every smoothing, whichever mode is chosen.
     */
    public float threshold = 15.0f;
    /**
     * When true, every pass resets the error scale to maxValue, so the scale derived from the
     * previous pass's residual is never used.
     */
    public boolean useDepthFilter = false;
    public double maxValue = 200.0;

    /**
     * Used by position: 0 is the command name, 1 the iteration-count parameter key, 4 and 8
     * boolean parameter keys, 2 and 3 progress format strings, and 5 to 7 history entries.
     */
    private static final String[] MESSAGES = new String[] {
        decode(""), // 0
        decode(""), // 1
        decode(""), // 2
        decode(""), // 3
        decode(""), // 4
        decode(""), // 5
        decode(""), // 6
        decode(""), // 7
        decode(""), // 8
    };

    // ---------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------

    public CalibrationTask() {
        // Marks the command as a hidden background task with a progress display, disabled by
        // default, at priority 512.
        super();
        this.runsInBackground = true;
        this.name = MESSAGES[0];
        this.showProgress = true;
        this.priority = 512;
        this.hidden = true;
        this.enabled = false;
    }

    // ---------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------

    // Strings are stored XOR-masked with a five-character key
    private static String decode(String encoded) {
        // Each char is XORed with key[i % 5], so the key repeats every five characters; interning
        // lets equal results share one instance.
        final int[] key = {75, 56, 127, 87, 27};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    // ---------------------------------------------------------------
    // Task Execution
    // ---------------------------------------------------------------
    @Override
    public boolean run(IProgressMonitor pm)
    {
        // Read once, so the whole run sees one value; when set, the first pass stops before
        // reading any row.
        final boolean debug = DebugFlags.active;

        try {
            final AppContext ac = AppContext.getInstance();
            final TraceTable tt = solverData.traceTable;
            
            final boolean anisotropic = parameters.bool_get(MESSAGES[4], false);
            final boolean shifted = parameters.bool_get(MESSAGES[8], false);
            
            // Clamped to 3..10 passes: a setting of 12 runs 10, a setting of 1 runs 3, and a
            // missing setting gives 6.
            int iterationCount = parameters.int_get(MESSAGES[1], 6);
            iterationCount = Math.min(Math.max(iterationCount, 3), 10);

            // pt is the error scale in the weight pt / (pt + error). It starts at 100, and after
            // each pass it becomes 3 * dt clamped to 10..150: a residual of 20 gives 60, 2 gives
            // 10, and 80 gives 150. dt holds the latest mean residual.
            float pt = 100.0f;
            float dt = 0.0f;

            // Counts one step per row per pass, giving the denominator of the percent shown.
            final double totalSteps = (1.0 * iterationCount * tt.rowCount());
            double stepsDone = 0.0;

            // Smoothing width in bins, clamped to 1..300
            binCount = (int)(binSpacing / (0.1 + solverData.velocityGrid.crosslineBinSize()));
            // With binSpacing 1000 and a bin size of 25, 1000 / 25.1 = 39.8 truncates to 39,
            // inside the clamp; the 0.1 keeps the divisor above zero.
            binCount = Math.max(binCount, 1);
            binCount = Math.min(binCount, 300);

            // Corrections are switched off on both banks before any velocity or delay is read, and
            // again in every pass after the shot record and masks are refreshed.
            solverData.receiverBank.setApplyCorrections(false);
            solverData.sourceBank.setApplyCorrections(false);

            for (int di = 1; di <= iterationCount; di++) {

                // The shot record and the active masks are taken from the application context
                // again on every pass.
                ShotRecord sr = ac.getShotRecord();
                solverData.sourceBank.setShotRecord(sr);
                solverData.sourceBank.setActiveMask(ac.getActiveMask());
                solverData.receiverBank.setActiveMask(ac.getActiveMask());

                pm.setMessage_Level1(String.format(MESSAGES[3], di, iterationCount));

                // count starts at 1e-10 instead of 0 so sum / count never divides by zero; with no
                // accepted rows the mean residual comes out as 0.
                double sum = 0.0f;
                double count = 1.0e-10;

                solverData.receiverBank.setApplyCorrections(false);
                solverData.sourceBank.setApplyCorrections(false);

                if (debug) break;

                // This check runs in every pass, so with the filter on, each pass weights with
                // maxValue (200 by default).
                if (useDepthFilter) {
                    pt = (float) maxValue;
                }

                for (int ri = 0; ri < tt.rowCount(); ri++) {
                    stepsDone += 1.0;

                    final float offset = tt.getFloat(ri, solverData.offsetColumn);
                    final float azimuth = tt.getFloat(ri, solverData.azimuthColumn);
                    final float travelTime = tt.getFloat(ri, solverData.travelTimeColumn);
                    final int layer = tt.getInt(ri, solverData.layerColumn);
                    final int flag = tt.getInt(ri, solverData.flagColumn);

                    // Only rows with flag 0, a layer in 1..layerCount and a time in [0.1, 4000)
                    // take part; the other rows still advance the progress count.
                    if (flag == 0 && layer >= 1 && layer <= solverData.layerCount && travelTime < 4000.0f && travelTime >= 0.1f) {
                        final int sourceRow = tt.getInt(ri, solverData.shotRowColumn);
                        final int receiverRow = tt.getInt(ri, solverData.receiverRowColumn);

                        final float sourceVelocity = solverData.sourceBank.getVelocity(layer, sourceRow);
                        final float receiverVelocity = solverData.receiverBank.getVelocity(layer, receiverRow);

                        // Predicted time from the mean of the two velocities: offset 2000 with
                        // velocities 2000 and 3000 gives 1000 * 2000 / 2500 = 800.
                        final float estimatedTravelTime = 1000.0f * offset / (0.5f * (sourceVelocity + receiverVelocity));
                        // Negative delays are treated as zero.
                        final float sourceDelay = Math.max(solverData.sourceBank.getCorrection(layer, sourceRow, azimuth, anisotropic, shifted), 0.0f);
                        final float receiverDelay = Math.max(solverData.receiverBank.getCorrection(layer, receiverRow, azimuth, anisotropic, shifted), 0.0f);
                        // The source's static and delay shifts and the receiver's delay shift are
                        // added before the comparison.
                        final float recordedTravelTime = travelTime + solverData.sourceBank.staticShift[sourceRow][layer] + solverData.sourceBank.delayShift[sourceRow][layer] + solverData.receiverBank.delayShift[receiverRow][layer];
                        
                        // Absolute residual; with pt 100, an error of 100 gives a weight of 0.5
                        // and a squared weight of 0.25.
                        final float tError = Math.abs(recordedTravelTime - receiverDelay - sourceDelay - estimatedTravelTime);
                        final float weight = pt / (pt + tError);
                        final float tWeightSq = weight * weight; // Zero error gets full weight; the weight falls as the error grows

                        final float correctedTime = recordedTravelTime - sourceDelay - receiverDelay;

                        // Rows with a corrected time of 20 or less still count toward the mean
                        // residual but add nothing to the banks, which keeps the division below
                        // away from tiny times.
                        if (correctedTime > 20.0f) {
                            // On the scale of the sum of both velocities: offset 2000 over 800
                            // gives 5000, matching 2000 + 3000.
                            final float estimatedVelocity = 2000.0f * offset / correctedTime;

                            // Each side moves by a fifth of the mismatch against the summed
                            // velocities: an estimate of 5500 against 2000 + 3000 gives targets of
                            // 2100 for the source and 3100 for the receiver. Each target is scaled
                            // by the squared weight, so weightedVelocitySum / weightSum is a
                            // weighted mean.
                            solverData.sourceBank.weightedVelocitySum[sourceRow][layer] += tWeightSq * (sourceVelocity + 0.20f * (estimatedVelocity - receiverVelocity - sourceVelocity));
                            solverData.sourceBank.weightSum[sourceRow][layer] += tWeightSq;
                            // The error sum and the hit count are accumulated without weighting.
                            solverData.sourceBank.errorSum[sourceRow][layer] += tError;
                            solverData.sourceBank.hitCount[sourceRow][layer] += 1.0f;

                            solverData.receiverBank.weightedVelocitySum[receiverRow][layer] += tWeightSq * (receiverVelocity + 0.20f * (estimatedVelocity - sourceVelocity - receiverVelocity));
                            solverData.receiverBank.weightSum[receiverRow][layer] += tWeightSq;
                            solverData.receiverBank.errorSum[receiverRow][layer] += tError;
                            solverData.receiverBank.hitCount[receiverRow][layer] += 1.0f;
                        }

                        count = count + 1.0;
                        sum += tError;
                    }

                    // Reports at row 0 and at every 50000th row, showing this pass's running mean
                    // residual.
                    if ((ri % 50000) == 0) {
                        pm.setMessage_Level2(String.format(MESSAGES[2], ri, tt.rowCount(), (float)(sum / count)));
                        pm.setPercentDone(100.0 * stepsDone / totalSteps);
                    }
                }

                // Both banks close the pass with its number before their values are copied into
                // the grid.
                solverData.sourceBank.finishIteration(di);
                solverData.receiverBank.finishIteration(di);

                // Pass each tile through the shared velocity grid
                for (int layer = 1; layer <= solverData.layerCount; layer++) {
                    FlashVelocityGrid grid = solverData.velocityGrid;

                    // One grid serves both banks and all layers. For each layer it is cleared and
                    // its weights reset, filled from both banks, smoothed, and only then read back
                    // into both, so reordering these steps would mix layers or skip the smoothing
                    // for one bank.
                    grid.clear();
                    grid.resetWeights();

                    solverData.sourceBank.fillGrid(grid, layer);
                    solverData.receiverBank.fillGrid(grid, layer);

                    if (ignoreErrors) {
                        grid.setMode(5);
                        grid.setThreshold(this.threshold);
                        grid.smooth(4);
                    } else {
                        grid.setMode(1);
                        grid.setThreshold(this.threshold);
                        grid.smooth(binCount);
                    }

                    solverData.sourceBank.applyGrid(grid, layer);
                    solverData.receiverBank.applyGrid(grid, layer);
                }

                // Runs only after every layer has been read back from the grid.
                solverData.sourceBank.finish();
                solverData.receiverBank.finish();

                // Mean absolute residual of this pass
                dt = (float)(sum / count);
                // Error scale for the next pass's weights, clamped to 10..150
                pt = Math.min(Math.max(3.0f * dt, 10.0f), 150.0f);
            }

            // Flag both banks as updated
            if (!debug) {
                // Skipped under the debug flag, which leaves these flags as they were.
                solverData.sourceBank.calibrated = true;
                solverData.receiverBank.calibrated = true;

                solverData.sourceBank.velocitiesReady = true;
                solverData.receiverBank.velocitiesReady = true;

                solverData.sourceBank.correctionsReady = true;
            }

            this.solverData.receiverBank.correctionsReady = true;

            // Record the run in the history
            final History h = ac.getProject().getHistory();
            // Records a timestamped entry, the binSpacing used and the last pass's mean residual,
            // then saves the history.
            h.addWithTime(MESSAGES[5]);
            h.add(MESSAGES[7] + Double.toString(this.binSpacing));
            h.add(String.format(MESSAGES[6], dt));
            h.save();

            return true;
        } catch (Exception ex) {
            // The exception is recorded, its message is kept as the failure reason, the command is
            // marked failed, and run returns false.
            ExceptionMonitor.add(ex);
            this.failureReason = ex.getMessage();
            this.failed = true;
        }

        return false;
    }
}
