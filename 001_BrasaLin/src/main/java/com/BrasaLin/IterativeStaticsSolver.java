/*
 * Refines per-layer receiver and source delays over several passes using trace travel times. Each
 * pass reads every eligible trace in the trace table. It compares the delay-corrected time with
 * offset divided by the mean of the receiver and source velocities, and adds misfit-weighted sums
 * to receiverBank and sourceBank for that row and layer. After the scan, both banks finish the
 * iteration. For each layer, the shared velocity grid is then filled from both banks, smoothed and
 * applied back. The weight ceiling for the next pass comes from this pass's mean misfit. At the
 * end, both banks are flagged and a history entry records the last mean misfit.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class IterativeStaticsSolver extends StaticsCommand
{
	/**
	 * Decoded once at class load; holds the parameter keys, progress format strings, the debug
	 * label and history text used by run.
	 */
	private static final String[] stringTable = decode(new String[] { "", "", "", "", "", "", "", "", "", "" });

	/**
	 * True selects grid mode 2 with a bin count taken from each slice width; false selects mode 1
	 * with crosslineBinCount.
	 */
	public boolean adaptiveSmoothing = true;
	/**
	 * Overwritten at the start of run from crosslineAperture and the grid's crossline bin size.
	 */
	public int crosslineBinCount = 1;
	public double crosslineAperture = 1000.0;
	public float maxMisfit = 30;
	/**
	 * When true, every pass starts with maxOffset as its misfit weight ceiling instead of the
	 * adaptive value.
	 */
	public boolean useAltCeiling = false;
	public double maxOffset = 200;
	
	public IterativeStaticsSolver()
	{
		started = true;
		name = stringTable[9];
		finished = true;
		priority = 512;
		enabled = false;	
		hidden = true;
	}

	// XOR-masked string table, key cycles over five values
	private static String[] decode(String[] encoded)
	{
		String[] decoded = new String[encoded.length];
		for (int s = 0; s < encoded.length; s++)
		{
			char[] chars = encoded[s].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
						key = 37;
						break;
					case 1:
						key = 7;
						break;
					case 2:
						key = 116;
						break;
					case 3:
						key = 67;
						break;
					default:
						key = 7;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[s] = new String(chars).intern();
		}
		return decoded;
	}

	@Override
    public boolean run(IProgressMonitor monitor)
    {
		try
		{
			AppContext host = AppContext.getInstance();
			TraceTable traceTable = solverData.traceTable;		
			
			// Clamped to 1..10, so 0 becomes 1 and 25 becomes 10.
			int passes = Math.min(Math.max(parameters.int_get(stringTable[6], 1), 1), 10);
			boolean anisotropic = parameters.bool_get(stringTable[8], false);
			boolean shifted = parameters.bool_get(stringTable[2], false);
			parameters.bool_get(stringTable[3], false);
			
			float maxMisfitRef = 20;		
			float minMisfit = maxMisfitRef - ((maxMisfitRef - 5) / (1 - passes));
			
			// The 0.1 keeps a zero bin size from dividing by zero. With aperture 1000 and bin size
			// 24.9 the count is 40; with bin size 0 it is 10000, which is then clamped to 300.
			crosslineBinCount = (int)(crosslineAperture / (0.1 + solverData.velocityGrid.crosslineBinSize()));
			crosslineBinCount = Math.max(crosslineBinCount, 1);
			crosslineBinCount = Math.min(crosslineBinCount, 300);
			
			// progressDone is not reset between passes, so the percentage covers the whole run.
			// With 2 passes and 1,000 rows the total is 2,000, and row 0 of pass 2 shows 50.05%.
			double totalProgress = 1.0*passes*traceTable.rowCount();
			double progressDone = 0.0;
			float lastMisfit = 100;
			float passMisfit = 0;
									
			solverData.sourceBank.setApplyCorrections(false);
			solverData.receiverBank.setApplyCorrections(false);
			for(int pass = 1; pass <= passes; pass++)
			{
				// The shot record and active mask are read from the host again on each pass and
				// handed to the banks before the scan.
				ShotRecord shotRecord = host.getShotRecord();
	
				solverData.receiverBank.setShotRecord(shotRecord);
				solverData.receiverBank.setActiveMask(host.getActiveMask());
				solverData.sourceBank.setActiveMask(host.getActiveMask());		
				
				monitor.setMessage_Level1(String.format(stringTable[0], pass, passes));
				
				double passMisfitTotal = 0.0;
				double passMisfitShots = 1e-10; // avoids a division by zero when no trace is used
				
				solverData.sourceBank.setApplyCorrections(false);
				solverData.receiverBank.setApplyCorrections(false);
				if (useAltCeiling)
	    			lastMisfit = (float) maxOffset;
				
				for(int i = 0; i < traceTable.rowCount(); i++)
				{
					progressDone++;
				
					float offset = traceTable.getFloat(i, solverData.offsetColumn);
					float azimuth = traceTable.getFloat(i, solverData.azimuthColumn);
					float travelTime = traceTable.getFloat(i, solverData.travelTimeColumn);
					int layer = traceTable.getInt(i, solverData.layerColumn);
					int flag = traceTable.getInt(i, solverData.flagColumn);
					// only unflagged traces inside the slice range with a travel time in [1, 6000) are used
					if (flag == 0 && layer >= 1 && layer <= solverData.layerCount && travelTime < 6000.F && travelTime >= 1.F)
	    			{
	    				int receiverRow = traceTable.getInt(i, solverData.receiverRowColumn);
	    				int shotRow = traceTable.getInt(i, solverData.shotRowColumn);
	    				
	                    // With offset 2000 and velocities 1800 and 2200, the mean is 2000, which
	                    // gives 1000.
	                    float refractorTime = (1000 * offset) / (0.5f * (solverData.receiverBank.getVelocity(layer, receiverRow) + solverData.sourceBank.getVelocity(layer, shotRow)));
	
	                    // Negative corrections are clamped to zero before being subtracted.
	                    float receiverDelay = Math.max(solverData.receiverBank.getCorrection(layer, receiverRow, azimuth, anisotropic, shifted), 0.f);
	                    float shotDelay = Math.max(solverData.sourceBank.getCorrection(layer, shotRow, azimuth, anisotropic, shifted), 0.f);
	                    
	                    float t = travelTime + solverData.receiverBank.staticShift[receiverRow][layer] + solverData.receiverBank.delayShift[receiverRow][layer] + solverData.sourceBank.delayShift[shotRow][layer];
	                    
						float s = t - shotDelay - receiverDelay;
                     
						float misfit = Math.abs(s - refractorTime);
	                    
	                    // The squared ratio is 1 at zero misfit and falls as misfit grows; with
	                    // ceiling 100 and misfit 100 it is 0.5 squared, or 0.25.
	                    float misfitWeight = lastMisfit / (lastMisfit + misfit);
	                    misfitWeight = misfitWeight * misfitWeight;
	                    
	                    float timeLessDelays = t - receiverDelay - shotDelay;
	                    
						// Only traces whose corrected time exceeds 20 feed the bank sums, but
						// every eligible trace counts toward the pass mean misfit.
						if (timeLessDelays > maxMisfitRef)
						{
		                    // A predicted 1000 against a corrected 1010 gives -0.01.
		                    float residual = 0.001f * (refractorTime - (timeLessDelays));
		
		                    // Each shot and receiver row gets the same increments for its layer:
		                    // weighted residual, offset times residual, offset squared, offset,
		                    // weight, raw misfit and hit count.
		                    solverData.receiverBank.weightedDeltaSums[receiverRow][layer] += misfitWeight * residual;
		                    solverData.receiverBank.weightedCrossSums[receiverRow][layer] += misfitWeight * offset * residual;
		                    solverData.receiverBank.weightedSquareSums[receiverRow][layer] += misfitWeight * offset * offset;
		                    solverData.receiverBank.weightedStaticSums[receiverRow][layer] += misfitWeight * (offset);
		                    solverData.receiverBank.weightSum[receiverRow][layer] += misfitWeight;
		                    solverData.receiverBank.errorSum[receiverRow][layer] += misfit;
		                    solverData.receiverBank.hitCount[receiverRow][layer]++;
		
		                    solverData.sourceBank.weightedDeltaSums[shotRow][layer] += misfitWeight * residual;
		                    solverData.sourceBank.weightedCrossSums[shotRow][layer] += misfitWeight * offset * residual;
		                    solverData.sourceBank.weightedSquareSums[shotRow][layer] += misfitWeight * offset * offset;
		                    solverData.sourceBank.weightedStaticSums[shotRow][layer] += misfitWeight * (offset);
		                    solverData.sourceBank.weightSum[shotRow][layer] += misfitWeight;
		                    solverData.sourceBank.errorSum[shotRow][layer] += misfit;
		                    solverData.sourceBank.hitCount[shotRow][layer]++;
						}
						
						passMisfitShots = passMisfitShots + 1;
						passMisfitTotal = passMisfitTotal + misfit;
					}
					
					// Fires at rows 0, 50000, 100000 and so on, showing the running mean misfit.
					if (i % 50000 == 0)
					{
						monitor.setMessage_Level2(String.format(stringTable[1], i, traceTable.rowCount(), (float) (passMisfitTotal / passMisfitShots)));
						double percentDone = ((100 * progressDone) / totalProgress);
						monitor.setPercentDone(percentDone);
					}
				}
					
				solverData.receiverBank.finishIteration(pass);
				solverData.sourceBank.finishIteration(pass);
	
				// Layers run from 1 to layerCount, and the one grid is reset and cleared before it
				// is filled for each layer.
				for(int i = 1; i <= solverData.layerCount; i++)
				{
	                FlashVelocityGrid grid = solverData.velocityGrid;
	                grid.resetWeights();
	                grid.clear();
	
	                solverData.receiverBank.fillGrid(grid, i);
	                solverData.sourceBank.fillGrid(grid, i);

	                int crosslineBinCountAdj = crosslineBinCount;
	                
	                if (adaptiveSmoothing)
	                {
		    			// The count is 2 plus twice the whole number of inline bins in the slice
		    			// width, clamped to 4..40. Width 250 with bin 25 gives 22; width 10 gives
		    			// 2, which is raised to 4.
		    			crosslineBinCountAdj = Math.min(40, Math.max(4, 2 + 2 * (int) (solverData.sliceWidths[i] / grid.inlineBinSize())));
	    				grid.setMode(2);
	                } 
	                else 
	                	grid.setMode(1);
	    			            				
	    			grid.setThreshold(maxMisfit);
	                
	                System.out.println(stringTable[7] + Integer.toString(crosslineBinCountAdj));
	                grid.smooth(crosslineBinCountAdj);
	                
	                solverData.receiverBank.applyGrid(grid, i);
	                solverData.sourceBank.applyGrid(grid, i);
				}
		
				passMisfit = (float) (passMisfitTotal / passMisfitShots);
				// The next ceiling is three times the mean misfit, clamped to 10..150: a mean of
				// 12 gives 36, 2 gives 10 and 60 gives 150.
				lastMisfit = Math.min(Math.max(3.0f*passMisfit, 10.0f), 150.0f);
				
				solverData.receiverBank.finish();
				solverData.sourceBank.finish();
			}

			solverData.receiverBank.dirty = true;
			solverData.sourceBank.dirty = true;
			solverData.receiverBank.modified = true;
			solverData.sourceBank.modified = true;
			solverData.receiverBank.needsRefresh = true;
			solverData.sourceBank.needsRefresh = true;

			// The entry is a timestamped line followed by the final pass misfit, and the history
			// is then saved.
			History history = host.getProject().getHistory();
			history.addWithTime(stringTable[5]);
			history.add(String.format(stringTable[4], passMisfit));
			history.save();

            return true;
		} 
		catch(Exception e)
		{
			// Bank changes made before the exception stay in place; the message is kept as
			// failureReason.
			ExceptionMonitor.add(e);
			this.failed = true;
			this.failureReason = e.getMessage();
			return false;
		}
    }
}
