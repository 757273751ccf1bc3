package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class IterativeStaticsSolver extends StaticsCommand
{
	private static final String[] stringTable = decode(new String[] { "", "", "", "", "", "", "", "", "", "" });

	public boolean enabled2 = true;
	public int crosslineBinCount = 1;
	public double crosslineAperture = 1000.0;
	public float maxMisfit = 30;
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
			
			int passes = Math.min(Math.max(parameters.int_get(stringTable[6], 1), 1), 10);
			boolean ignoreNegativeTraces = parameters.bool_get(stringTable[8], false);
			boolean useGeode = parameters.bool_get(stringTable[2], false);
			parameters.bool_get(stringTable[3], false);
			
			float maxMisfitRef = 20;		
			float minMisfit = maxMisfitRef - ((maxMisfitRef - 5) / (1 - passes));
			
			crosslineBinCount = (int)(crosslineAperture / (0.1 + solverData.velocityGrid.crosslineBinSize()));
			crosslineBinCount = Math.max(crosslineBinCount, 1);
			crosslineBinCount = Math.min(crosslineBinCount, 300);
			
			double totalProgress = 1.0*passes*traceTable.rowCount();
			double totalProgressi = 0.0;
			float lastMisfit = 100;
			float passMisfit = 0;
									
			solverData.sourceBank.setApplyCorrections(false);
			solverData.receiverBank.setApplyCorrections(false);
			for(int y = 1; y <= passes; y++)
			{
				ShotRecord shotRecord = host.getShotRecord();
	
				solverData.receiverBank.setShotRecord(shotRecord);
				solverData.receiverBank.setActiveMask(host.getActiveMask());
				solverData.sourceBank.setActiveMask(host.getActiveMask());		
				
				monitor.setMessage_Level1(String.format(stringTable[0], y, passes));
				
				double passMisfitTotal = 0.0;
				double passMisfitShots = 1e-10; // avoids a division by zero when no trace is used
				
				solverData.sourceBank.setApplyCorrections(false);
				solverData.receiverBank.setApplyCorrections(false);
				if (useAltCeiling)
	    			lastMisfit = (float) maxOffset;
				
				for(int i = 0; i < traceTable.rowCount(); i++)
				{
					totalProgressi++;
				
					float staticr = traceTable.getFloat(i, solverData.offsetColumn);
					float shotMisfit = traceTable.getFloat(i, solverData.positionColumn);
					float tracePropWeight = traceTable.getFloat(i, solverData.travelTimeColumn);
					int sx = traceTable.getInt(i, solverData.tileColumn);
					int rx = traceTable.getInt(i, solverData.flagColumn);
					// only unflagged traces inside the slice range with a weight in [1, 6000) are used
					if (rx == 0 && sx >= 1 && sx <= solverData.tileCount && tracePropWeight < 6000.F && tracePropWeight >= 1.F)
	    			{
	    				int sli = traceTable.getInt(i, solverData.receiverBinColumn);
	    				int fli = traceTable.getInt(i, solverData.sourceBinColumn);
	    				
	                    float tracePropWeightAdj = (1000 * staticr) / (0.5f * (solverData.receiverBank.getVelocity(sx, sli) + solverData.sourceBank.getVelocity(sx, fli)));
	
	                    float receiverWeight = Math.max(solverData.receiverBank.getCorrection(sx, sli, shotMisfit, ignoreNegativeTraces, useGeode), 0.f);
	                    float shotWeight = Math.max(solverData.sourceBank.getCorrection(sx, fli, shotMisfit, ignoreNegativeTraces, useGeode), 0.f);
	                    
	                    float t = tracePropWeight + solverData.receiverBank.staticShift[sli][sx] + solverData.receiverBank.delayShift[sli][sx] + solverData.sourceBank.delayShift[fli][sx];
	                    
						float s = t - shotWeight - receiverWeight;
                     
						float misfit = Math.abs(s - tracePropWeightAdj);
	                    
	                    float misfitWeight = lastMisfit / (lastMisfit + misfit);
	                    misfitWeight = misfitWeight * misfitWeight;
	                    
	                    float tracePropWeightAdjMinusStatics = t - receiverWeight - shotWeight;
	                    
						if (tracePropWeightAdjMinusStatics > maxMisfitRef)
						{
		                    float userStaticWeight = 0.001f * (tracePropWeightAdj - (tracePropWeightAdjMinusStatics));
		
		                    solverData.receiverBank.weightedDeltaSums[sli][sx] += misfitWeight * userStaticWeight;
		                    solverData.receiverBank.weightedCrossSums[sli][sx] += misfitWeight * staticr * userStaticWeight;
		                    solverData.receiverBank.weightedSquareSums[sli][sx] += misfitWeight * staticr * staticr;
		                    solverData.receiverBank.weightedStaticSums[sli][sx] += misfitWeight * (staticr);
		                    solverData.receiverBank.weightSum[sli][sx] += misfitWeight;
		                    solverData.receiverBank.errorSum[sli][sx] += misfit;
		                    solverData.receiverBank.hitCount[sli][sx]++;
		
		                    solverData.sourceBank.weightedDeltaSums[fli][sx] += misfitWeight * userStaticWeight;
		                    solverData.sourceBank.weightedCrossSums[fli][sx] += misfitWeight * staticr * userStaticWeight;
		                    solverData.sourceBank.weightedSquareSums[fli][sx] += misfitWeight * staticr * staticr;
		                    solverData.sourceBank.weightedStaticSums[fli][sx] += misfitWeight * (staticr);
		                    solverData.sourceBank.weightSum[fli][sx] += misfitWeight;
		                    solverData.sourceBank.errorSum[fli][sx] += misfit;
		                    solverData.sourceBank.hitCount[fli][sx]++;
						}
						
						passMisfitShots = passMisfitShots + 1;
						passMisfitTotal = passMisfitTotal + misfit;
					}
					
					if (i % 50000 == 0)
					{
						monitor.setMessage_Level2(String.format(stringTable[1], i, traceTable.rowCount(), (float) (passMisfitTotal / passMisfitShots)));
						double percentDone = ((100 * totalProgressi) / totalProgress);
						monitor.setPercentDone(percentDone);
					}
				}
					
				solverData.receiverBank.finishIteration(y);
				solverData.sourceBank.finishIteration(y);
	
				for(int i = 1; i <= solverData.tileCount; i++)
				{
	                FlashVelocityGrid sliceWeightUpdate = solverData.velocityGrid;
	                sliceWeightUpdate.resetWeights();
	                sliceWeightUpdate.clear();
	
	                solverData.receiverBank.fillGrid(sliceWeightUpdate, i);
	                solverData.sourceBank.fillGrid(sliceWeightUpdate, i);

	                int crosslineBinCountAdj = crosslineBinCount;
	                
	                if (enabled2)
	                {
		    			crosslineBinCountAdj = Math.min(40, Math.max(4, 2 + 2 * (int) (solverData.sliceWidths[i] / sliceWeightUpdate.inlineBinSize())));
	    				sliceWeightUpdate.setMode(2);
	                } 
	                else 
	                	sliceWeightUpdate.setMode(1);
	    			            				
	    			sliceWeightUpdate.setThreshold(maxMisfit);
	                
	                System.out.println(stringTable[7] + Integer.toString(crosslineBinCountAdj));
	                sliceWeightUpdate.smooth(crosslineBinCountAdj);
	                
	                solverData.receiverBank.applyGrid(sliceWeightUpdate, i);
	                solverData.sourceBank.applyGrid(sliceWeightUpdate, i);
				}
		
				passMisfit = (float) (passMisfitTotal / passMisfitShots);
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

			History history = host.getProject().getHistory();
			history.addWithTime(stringTable[5]);
			history.add(String.format(stringTable[4], passMisfit));
			history.save();

            return true;
		} 
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			this.failed = true;
			this.failureReason = e.getMessage();
			return false;
		}
    }
}
