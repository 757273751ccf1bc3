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
    public int binCount = 1;
    public double binSpacing =  1000.0;
    public float threshold = 15.0f;
    public boolean useDepthFilter = false;
    public double maxValue = 200.0;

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
        final boolean OPTIMIZE = DebugFlags.active;

        try {
            final AppContext ac = AppContext.getInstance();
            final TraceTable tt = solverData.traceTable;
            
            final boolean lt = parameters.bool_get(MESSAGES[4], false);
            final boolean ct = parameters.bool_get(MESSAGES[8], false);
            
            int iterationCount = parameters.int_get(MESSAGES[1], 6);
            iterationCount = Math.min(Math.max(iterationCount, 3), 10);

            float pt = 100.0f;
            float dt = 0.0f;

            final double pdo = (1.0 * iterationCount * tt.rowCount());
            double pdd = 0.0;

            // Smoothing width in bins, clamped to 1..300
            binCount = (int)(binSpacing / (0.1 + solverData.velocityGrid.crosslineBinSize()));
            binCount = Math.max(binCount, 1);
            binCount = Math.min(binCount, 300);

            solverData.receiverBank.setApplyCorrections(false);
            solverData.sourceBank.setApplyCorrections(false);

            for (int di = 1; di <= iterationCount; di++) {

                ShotRecord sr = ac.getShotRecord();
                solverData.sourceBank.setShotRecord(sr);
                solverData.sourceBank.setActiveMask(ac.getActiveMask());
                solverData.receiverBank.setActiveMask(ac.getActiveMask());

                pm.setMessage_Level1(String.format(MESSAGES[3], di, iterationCount));

                double sum = 0.0f;
                double count = 1.0e-10;

                solverData.receiverBank.setApplyCorrections(false);
                solverData.sourceBank.setApplyCorrections(false);

                if (OPTIMIZE) break;

                if (useDepthFilter) {
                    pt = (float) maxValue;
                }

                for (int ri = 0; ri < tt.rowCount(); ri++) {
                    pdd += 1.0;

                    final float SX = tt.getFloat(ri, solverData.offsetColumn);
                    final float RX = tt.getFloat(ri, solverData.positionColumn);
                    final float TT = tt.getFloat(ri, solverData.travelTimeColumn);
                    final int SI = tt.getInt(ri, solverData.tileColumn);
                    final int RI = tt.getInt(ri, solverData.flagColumn);

                    if (RI == 0 && SI >= 1 && SI <= solverData.tileCount && TT < 4000.0f && TT >= 0.1f) {
                        final int SB = tt.getInt(ri, solverData.sourceBinColumn);
                        final int RB = tt.getInt(ri, solverData.receiverBinColumn);

                        final float SC = solverData.sourceBank.getVelocity(SI, SB);
                        final float RC = solverData.receiverBank.getVelocity(SI, RB);

                        final float estimatedTravelTime = 1000.0f * SX / (0.5f * (SC + RC));
                        final float SV = Math.max(solverData.sourceBank.getCorrection(SI, SB, RX, lt, ct), 0.0f);
                        final float RV = Math.max(solverData.receiverBank.getCorrection(SI, RB, RX, lt, ct), 0.0f);
                        final float recordedTravelTime = TT + solverData.sourceBank.staticShift[SB][SI] + solverData.sourceBank.delayShift[SB][SI] + solverData.receiverBank.delayShift[RB][SI];
                        
                        final float tError = Math.abs(recordedTravelTime - RV - SV - estimatedTravelTime);
                        final float iVarW = pt / (pt + tError);
                        final float tWeightSq = iVarW * iVarW; // Zero error gets full weight; the weight falls as the error grows

                        final float TC = recordedTravelTime - SV - RV;

                        if (TC > 20.0f) {
                            final float estimatedVelocity = 2000.0f * SX / TC;

                            solverData.sourceBank.weightedVelocitySum[SB][SI] += tWeightSq * (SC + 0.20f * (estimatedVelocity - RC - SC));
                            solverData.sourceBank.weightSum[SB][SI] += tWeightSq;
                            solverData.sourceBank.errorSum[SB][SI] += tError;
                            solverData.sourceBank.hitCount[SB][SI] += 1.0f;

                            solverData.receiverBank.weightedVelocitySum[RB][SI] += tWeightSq * (RC + 0.20f * (estimatedVelocity - SC - RC));
                            solverData.receiverBank.weightSum[RB][SI] += tWeightSq;
                            solverData.receiverBank.errorSum[RB][SI] += tError;
                            solverData.receiverBank.hitCount[RB][SI] += 1.0f;
                        }

                        count = count + 1.0;
                        sum += tError;
                    }

                    if ((ri % 50000) == 0) {
                        pm.setMessage_Level2(String.format(MESSAGES[2], ri, tt.rowCount(), (float)(sum / count)));
                        pm.setPercentDone(100.0 * pdd / pdo);
                    }
                }

                solverData.sourceBank.finishIteration(di);
                solverData.receiverBank.finishIteration(di);

                // Pass each tile through the shared velocity grid
                int ixBeg = 1;
                for (int tx = ixBeg; tx <= solverData.tileCount; tx++) {
                    FlashVelocityGrid grid = solverData.velocityGrid;

                    grid.clear();
                    grid.resetWeights();

                    solverData.sourceBank.fillGrid(grid, tx);
                    solverData.receiverBank.fillGrid(grid, tx);

                    if (ignoreErrors) {
                        grid.setMode(5);
                        grid.setThreshold(this.threshold);
                        grid.smooth(4);
                    } else {
                        grid.setMode(1);
                        grid.setThreshold(this.threshold);
                        grid.smooth(binCount);
                    }

                    solverData.sourceBank.applyGrid(grid, tx);
                    solverData.receiverBank.applyGrid(grid, tx);
                }

                solverData.sourceBank.finish();
                solverData.receiverBank.finish();

                // Mean absolute residual of this pass
                dt = (float)(sum / count);
                // Error scale for the next pass's weights, clamped to 10..150
                pt = Math.min(Math.max(3.0f * dt, 10.0f), 150.0f);
            }

            // Flag both banks as updated
            if (!OPTIMIZE) {
                solverData.sourceBank.calibrated = true;
                solverData.receiverBank.calibrated = true;

                solverData.sourceBank.velocitiesReady = true;
                solverData.receiverBank.velocitiesReady = true;

                solverData.sourceBank.correctionsReady = true;
            }

            this.solverData.receiverBank.correctionsReady = true;

            // Record the run in the history
            final History h = ac.getProject().getHistory();
            h.addWithTime(MESSAGES[5]);
            h.add(MESSAGES[7] + Double.toString(this.binSpacing));
            h.add(String.format(MESSAGES[6], dt));
            h.save();

            return true;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            this.failureReason = ex.getMessage();
            this.failed = true;
        }

        return false;
    }
}
