package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class IterativeStaticsSolver extends AbstractWorkerTask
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
			AppHost host = AppHost.instance();
			TraceTable traceTable = solverData.traceTable;		
			
			int passes = Math.min(Math.max(settings.int_get(stringTable[6], 1), 1), 10);
			boolean ignoreNegativeTraces = settings.bool_get(stringTable[8], false);
			boolean useGeode = settings.bool_get(stringTable[2], false);
			settings.bool_get(stringTable[3], false);
			
			float maxMisfitRef = 20;		
			float minMisfit = maxMisfitRef - ((maxMisfitRef - 5) / (1 - passes));
			
			crosslineBinCount = (int)(crosslineAperture / (0.1 + solverData.grid.crosslineBinSize()));
			crosslineBinCount = Math.max(crosslineBinCount, 1);
			crosslineBinCount = Math.min(crosslineBinCount, 300);
			
			double totalProgress = 1.0*passes*traceTable.rowCount();
			double totalProgressi = 0.0;
			float lastMisfit = 100;
			float passMisfit = 0;
									
			solverData.shotSolver.prepare(false);
			solverData.receiverSolver.prepare(false);
			for(int y = 1; y <= passes; y++)
			{
				ShotRecord shotRecord = host.currentShotRecord();
	
				solverData.receiverSolver.load(shotRecord);
				solverData.receiverSolver.load(host.referenceModel());
				solverData.shotSolver.load(host.referenceModel());		
				
				monitor.setMessage_Level1(String.format(stringTable[0], y, passes));
				
				double passMisfitTotal = 0.0;
				double passMisfitShots = 1e-10; // avoids a division by zero when no trace is used
				
				solverData.shotSolver.prepare(false);
				solverData.receiverSolver.prepare(false);
				if (useAltCeiling)
	    			lastMisfit = (float) maxOffset;
				
				for(int i = 0; i < traceTable.rowCount(); i++)
				{
					totalProgressi++;
				
					float staticr = traceTable.getFloat(i, solverData.staticColumn);
					float shotMisfit = traceTable.getFloat(i, solverData.shotMisfitColumn);
					float tracePropWeight = traceTable.getFloat(i, solverData.propWeightColumn);
					int sx = traceTable.getInt(i, solverData.sxColumn);
					int rx = traceTable.getInt(i, solverData.rxColumn);
					// only unflagged traces inside the slice range with a weight in [1, 6000) are used
					if (rx == 0 && sx >= 1 && sx <= solverData.sliceCount && tracePropWeight < 6000.F && tracePropWeight >= 1.F)
	    			{
	    				int sli = traceTable.getInt(i, solverData.sliColumn);
	    				int fli = traceTable.getInt(i, solverData.fliColumn);
	    				
	                    float tracePropWeightAdj = (1000 * staticr) / (0.5f * (solverData.receiverSolver.referenceValue(sx, sli) + solverData.shotSolver.referenceValue(sx, fli)));
	
	                    float receiverWeight = Math.max(solverData.receiverSolver.computeStatic(sx, sli, shotMisfit, ignoreNegativeTraces, useGeode), 0.f);
	                    float shotWeight = Math.max(solverData.shotSolver.computeStatic(sx, fli, shotMisfit, ignoreNegativeTraces, useGeode), 0.f);
	                    
	                    float t = tracePropWeight + solverData.receiverSolver.fixedStatics[sli][sx] + solverData.receiverSolver.appliedStatics[sli][sx] + solverData.shotSolver.appliedStatics[fli][sx];
	                    
						float s = t - shotWeight - receiverWeight;
                     
						float misfit = Math.abs(s - tracePropWeightAdj);
	                    
	                    float misfitWeight = lastMisfit / (lastMisfit + misfit);
	                    misfitWeight = misfitWeight * misfitWeight;
	                    
	                    float tracePropWeightAdjMinusStatics = t - receiverWeight - shotWeight;
	                    
						if (tracePropWeightAdjMinusStatics > maxMisfitRef)
						{
		                    float userStaticWeight = 0.001f * (tracePropWeightAdj - (tracePropWeightAdjMinusStatics));
		
		                    solverData.receiverSolver.weightedDeltaSums[sli][sx] += misfitWeight * userStaticWeight;
		                    solverData.receiverSolver.weightedCrossSums[sli][sx] += misfitWeight * staticr * userStaticWeight;
		                    solverData.receiverSolver.weightedSquareSums[sli][sx] += misfitWeight * staticr * staticr;
		                    solverData.receiverSolver.weightedStaticSums[sli][sx] += misfitWeight * (staticr);
		                    solverData.receiverSolver.weightSums[sli][sx] += misfitWeight;
		                    solverData.receiverSolver.misfitSums[sli][sx] += misfit;
		                    solverData.receiverSolver.counts[sli][sx]++;
		
		                    solverData.shotSolver.weightedDeltaSums[fli][sx] += misfitWeight * userStaticWeight;
		                    solverData.shotSolver.weightedCrossSums[fli][sx] += misfitWeight * staticr * userStaticWeight;
		                    solverData.shotSolver.weightedSquareSums[fli][sx] += misfitWeight * staticr * staticr;
		                    solverData.shotSolver.weightedStaticSums[fli][sx] += misfitWeight * (staticr);
		                    solverData.shotSolver.weightSums[fli][sx] += misfitWeight;
		                    solverData.shotSolver.misfitSums[fli][sx] += misfit;
		                    solverData.shotSolver.counts[fli][sx]++;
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
					
				solverData.receiverSolver.finishPass();
				solverData.shotSolver.finishPass();
	
				for(int i = 1; i <= solverData.sliceCount; i++)
				{
	                SliceGrid sliceWeightUpdate = solverData.grid;
	                sliceWeightUpdate.reset();
	                sliceWeightUpdate.clear();
	
	                solverData.receiverSolver.fillGrid(sliceWeightUpdate, i);
	                solverData.shotSolver.fillGrid(sliceWeightUpdate, i);

	                int crosslineBinCountAdj = crosslineBinCount;
	                
	                if (enabled2)
	                {
		    			crosslineBinCountAdj = Math.min(40, Math.max(4, 2 + 2 * (int) (solverData.sliceWidths[i] / sliceWeightUpdate.inlineBinSize())));
	    				sliceWeightUpdate.setSmoothingOrder(2);
	                } 
	                else 
	                	sliceWeightUpdate.setSmoothingOrder(1);
	    			            				
	    			sliceWeightUpdate.setMaxShift(maxMisfit);
	                
	                System.out.println(stringTable[7] + Integer.toString(crosslineBinCountAdj));
	                sliceWeightUpdate.setCrosslineBins(crosslineBinCountAdj);
	                
	                solverData.receiverSolver.applyGrid(sliceWeightUpdate, i);
	                solverData.shotSolver.applyGrid(sliceWeightUpdate, i);
				}
		
				passMisfit = (float) (passMisfitTotal / passMisfitShots);
				lastMisfit = Math.min(Math.max(3.0f*passMisfit, 10.0f), 150.0f);
				
				solverData.receiverSolver.commit();
				solverData.shotSolver.commit();
			}

			solverData.receiverSolver.dirty = true;
			solverData.shotSolver.dirty = true;
			solverData.receiverSolver.modified = true;
			solverData.shotSolver.modified = true;
			solverData.receiverSolver.needsRefresh = true;
			solverData.shotSolver.needsRefresh = true;

			History history = host.historyStore().current();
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
