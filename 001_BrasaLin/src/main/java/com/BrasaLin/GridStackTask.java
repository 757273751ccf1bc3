/*
 * Stacks seismic traces onto an inline/crossline velocity grid and writes the stacked volume, a
 * per-cell header file, the grid and a parameter file. run sizes the per-cell arrays from the grid
 * and opens the shift tables. It then loads the project's trace table in blocks of rows, and
 * processEnsemble sends each block through the worker, applyShifts and the resampler. Each imaged
 * trace is added into every grid cell near its location. When the input is used up, writeOutput
 * scales each cell to 16-bit integers and writes both binary files.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class GridStackTask extends AbstractWorkerTask
{
	/**
	 * Called once per loaded block in processEnsemble; its output ensemble is what gets shifted
	 * and stacked.
	 */
	public EnsembleWorker_Sequence worker;
	
	public String subDirectoryName;
	public boolean applyShiftCorrection;
	public String dataSourceName;
	public String columnName;
	/**
	 * Half-width, in cells, of the square neighbourhood each trace is added into; 1 gives a 3 by 3
	 * block of nine cells.
	 */
	public int searchRadius = 1;

	
	public float sampleStep = 4;
	public float startTime = 0;
	public float endTime = 1e3f;
	/**
	 * Derived in run from startTime, endTime and sampleStep; it sets the length of every stacked
	 * cell trace and of each cell's data record.
	 */
	public int sampleCount;
	
	public double velocity = 12e3;
	public double stretchLimit = 33;
	
	/**
	 * Traces whose offset header lies outside [minOffset, maxOffset], both ends included, are
	 * skipped.
	 */
	public double minOffset = 1200;
	public double maxOffset = 7e3;
	
	/**
	 * Floats written per cell into the header file; the first two are the amplitude sum and the
	 * scale factor, and the rest are filled with -9999.
	 */
	public int headerWordCount = 5;
	
	public String outputDirectory;
	
	public VelocityGrid grid;
	public VelocityGrid secondaryGrid;

	public int inlineMin, inlineMax, inlineCount;
	public int crosslineMin, crosslineMax, crosslineCount;
	
	/**
	 * Indexed [inline - inlineMin][crossline - crosslineMin][sample] and accumulated across all
	 * blocks until writeOutput.
	 */
	public float[][][] stackedSamples;
	/**
	 * Per cell, the sum of the mean absolute amplitudes of every trace stacked into it, not a sum
	 * of samples.
	 */
	public float[][] sampleSums;
	/**
	 * Filled by writeOutput with the factor each cell was multiplied by before its samples were
	 * cut to shorts.
	 */
	public float[][] scaleFactors;
	
	
	public ResponseCurve resampler = new ResponseCurve();
	
	
	public Table_Abstract primaryTable = null;
	public HashMap_Integer primaryMap = null;	
	public int primaryColumnIndex = 0;
	
	public Table_Abstract secondaryTable = null;
	public HashMap_Integer secondaryMap = null;	
	public int secondaryColumnIndex = 0;
	
	
	public ParameterTree outputParameters = new ParameterTree();
	public String parameterFile;
	
	
	public GridStackTask()
	{
		try
		{
			// Marks the task as started and not finished, with priority 1024.
			started = true;
			name = strings[5];
			finished = false;
			priority = 1024;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	
	/**
	 * Runs a query for each of the two shift tables and maps row IDs to rows, but only when
	 * applyShiftCorrection is set. Any failure is logged and rethrown, so run's catch ends the job
	 * and returns false before any stacking.
	 */
	protected void openTables() throws Exception
	{
		try
		{
			
			if(applyShiftCorrection)
			{
				DataSource ds = AppContext.getInstance().getDataSource(dataSourceName);
				
				//open
				String where_primary = String.format(strings[12], columnName);
				
				primaryTable = ds.query(strings[10], where_primary, Pecos.MaxQueryRowCount);
				primaryMap = primaryTable.createMapID();
				primaryColumnIndex = primaryTable.column_indexOfColumn(columnName);
				
				
				String where_secondary = String.format(strings[11], columnName);
				
				secondaryTable = ds.query(strings[13], where_secondary, Pecos.MaxQueryRowCount);
				secondaryMap = secondaryTable.createMapID();
				secondaryColumnIndex = secondaryTable.column_indexOfColumn(columnName);
				
			}//end if
			
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	
	/**
	 * For each trace, adds the primary and the secondary table value found through two header IDs
	 * and moves the first sample coordinate by their sum. For example, values of 3 and -1 move the
	 * trace by 2. Because the catch sits outside the loop, an exception ends the loop and the
	 * remaining traces keep their coordinates.
	 */
	protected void applyShifts(Ensemble e)
	{
		try
		{
			
			if(applyShiftCorrection)
			{
					
				int hd_prim = e.dictionary().getEntryIndex(strings[2], strings[14]);
				int hd_sec = e.dictionary().getEntryIndex(strings[2], strings[15]);
								
				for(int i = 0; i < e.traceCount(); ++i)
				{
					float upcoord = 0;
					EnsembleTrace trace = e.trace(i);
					
					
					//primary
					int submuxID = trace.header().getInt(hd_prim);
					int primaryRowID = primaryMap.get(submuxID);
					float shift = primaryTable.getFloat(primaryRowID, primaryColumnIndex);
					upcoord += shift;
			
					//secondary
					int groupID = trace.header().getInt(hd_sec);
					int secRowID = secondaryMap.get(groupID);
					shift = secondaryTable.getFloat(secRowID, secondaryColumnIndex);
					upcoord += shift;
					
					
					//apply
					trace.data().addShiftToFirstSampleCoord(upcoord);
					
				}
				
			}//end if

		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	
	/**
	 * An empty array gives 0/0, which is NaN; processEnsemble then skips that trace.
	 */
	public float meanAbs(float[] v)
	{
		try
		{
		
			float sum = 0;
			for(int i = 0; i < v.length; ++i)
			{
				sum += Math.abs(v[i]);
			}
			
			return sum / (float)v.length;
		
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			return 0;
		}
	}
	
	
	protected void processEnsemble(Ensemble e)
	{
		try
		{	
		
			// Blocks with no usable traces skip the worker and the stacking entirely.
			if(e.traceCount_Okay() < 1) return;
			
			Ensemble e2 = worker.work(e);
			
			applyShifts(e2);
			
			int hd_x = e2.dictionary().getEntryIndex(strings[2], strings[4]);
			int hd_y = e2.dictionary().getEntryIndex(strings[2], strings[0]);
			int hd_offset = e2.dictionary().getEntryIndex(strings[2], strings[1]);
	
			int hd_velocity = e2.dictionary().getEntryIndex(strings[2], strings[3]);
	
			
			
			// Scratch buffer that is reallocated only when a trace's length differs from the
			// previous one, so same-length traces reuse it.
			float[] samples = new float[10];
	
			for(int i = 0; i < e2.traceCount(); ++i)
			{
				EnsembleTrace trace = e2.trace(i);
				
				double hd = trace.header().getDouble(hd_offset);
				if((hd >= minOffset) && (hd <= maxOffset))
				{

					//trace check
					if(trace.traceOkay() && trace.hasData())
					{
						if(samples.length != trace.data().length())
						{
							samples = new float[trace.data().length()];
						}


						trace.data().copyToArray(samples);

						// The first sample coordinate is read including shifts, so the correction
						// from applyShifts takes effect in the imaging step.
						float s0 = trace.data().getFirstSampleCoord_WithShifts();
						float ds = trace.data().getSampleInterval();

						//IMAGE TRACE TO ZERO OFFSET
						resampler.fillFromProfile((float)velocity, samples, s0, ds, (float)hd, (float)stretchLimit);
						float[] out_samples = resampler.getSamples();

						
						//stack on grid
						float avg = meanAbs(out_samples); //calculate a trace average

						if(!Float.isNaN(avg))
						{
							double wx = trace.header().getDouble(hd_x);
							double wy = trace.header().getDouble(hd_y);

							// Sets grid.Inline and grid.Crossline for the trace's position, and
							// the search window is built from those values.
							grid.setWorldLocation(wx, wy);

							int minIL = grid.Inline - searchRadius;
							int maxIL = grid.Inline + searchRadius;

							int minCl = grid.Crossline - searchRadius;
							int maxCl = grid.Crossline + searchRadius;


							for(int il = minIL; il <= maxIL; ++il)
							{
								for(int cl = minCl; cl <= maxCl; ++cl)
								{
									// Neighbour cells outside the grid are dropped, so traces near
									// the edge add to fewer than the full set of cells.
									if((il >= inlineMin) && (il <= inlineMax) && (cl >= crosslineMin) && (cl <= crosslineMax))
									{
										sampleSums[il - inlineMin][cl - crosslineMin] += avg;

										//add samples
										float[] samples_stack = stackedSamples[il - inlineMin][cl - crosslineMin];
										// The loop length is the cell's sampleCount, and
										// out_samples is read at the same index.
										for(int k = 0; k < samples_stack.length; ++k)
										{
											samples_stack[k] += out_samples[k];
										}//next k

									}//end if
								}//next cl
							}//next inline

						}//end if
					}//end if
				
				}//end if
				
			}//next i
		
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	
	/**
	 * Makes sure the project's output folder and then subDirectoryName inside it exist. It sets
	 * outputDirectory, which writeOutput and run both build their file paths from.
	 */
	public void createOutputDir()
	{
		try
		{
			String wp = AppContext.getInstance().projectPath();
			
			String projectOutput = strings[9];
			
			wp = Tools_FileSystem.confirmSubDirectoryExists(wp, projectOutput);
			
			outputDirectory = Tools_FileSystem.confirmSubDirectoryExists(wp, subDirectoryName);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	
	protected void writeOutput() throws Exception
	{
		try
		{
			
			// The largest magnitude any cell is scaled to, which stays within the range of a
			// short.
			short max = 30000;
			
			// Shorts take 2 bytes and header floats take 4, so the sizes are cells × samples × 2
			// and cells × words × 4.
			int buffSize_data = 2 * crosslineCount * inlineCount * sampleCount;
			int buffSize_header = 4 * crosslineCount * inlineCount * headerWordCount;
			
			ByteBuffer bb_data = ByteBuffer_Shared.buffer(0, buffSize_data);
			ByteBuffer bb_header = ByteBuffer_Shared.buffer(1, buffSize_header);
			// Rewinding makes the puts below start at position 0, which matches the array offset 0
			// used when the files are written.
			bb_data.rewind();
			bb_header.rewind();
			
			//write data values
			for(int ilive = 0; ilive < inlineCount; ++ilive)
			{
				for(int clive = 0; clive < crosslineCount; ++clive)
				{
					float[] samples = stackedSamples[ilive][clive];
					
					//get trace abs max
					float traceMax = 1e-30f;
					for(int i = 0; i < sampleCount; ++i)
					{
						float v = Math.abs(samples[i]);
						traceMax = Math.max(traceMax, v);
					}//next i

					// For example, a cell whose peak is 0.5 gets a factor of 60000, so a sample of
					// 0.25 is written as 15000.
					float scaleFactor = max / traceMax;
					for(int i = 0; i < sampleCount; ++i)
					{
						float v = samples[i] * scaleFactor;
						// The cast to short drops the fraction and rounds toward zero; with the
						// factor above, no value exceeds ±30000.
						short sv = (short)v;
						
						bb_data.putShort(sv);
					}//next i

					scaleFactors[ilive][clive] = scaleFactor;
					
					//write headers
					
					bb_header.putFloat(sampleSums[ilive][clive]);
					bb_header.putFloat(scaleFactors[ilive][clive]);
					
					for(int i = 2; i < headerWordCount; ++i)
					{
						bb_header.putFloat(-9999);
					}
					
				}//next c
			}//next i
			
			
			//write stack
			String outputFile_data = outputDirectory + "" + strings[7];
			String outputFile_header = outputDirectory + "" + strings[6];
			
			
			
			// Records are written inline-major with crossline varying fastest, in the same order
			// in both files.
			try(RandomAccessFile raf_data = new RandomAccessFile(outputFile_data, strings[8]))
			{
				raf_data.write(bb_data.array(), 0, buffSize_data);
			}
			
			try(RandomAccessFile raf_header = new RandomAccessFile(outputFile_header, strings[8]))
			{
				raf_header.write(bb_header.array(), 0, buffSize_header);
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	
	
	@Override
	public boolean run(IProgressMonitor pm)
	{
		try
		{
		
			AppContext app = AppContext.getInstance();
			
			grid = app.getVelocityGrid();
			secondaryGrid = app.getVelocityGrid();
			
			// Rounds to the nearest count; with the defaults, (1000 - 0) / 4 + 0.5 gives 250.5,
			// which becomes 250 samples.
			sampleCount = (int)(0.5 + (endTime - startTime) / sampleStep);
			
			
			//initialize resampler
			resampler.initialize(sampleCount, startTime, sampleStep);
			
			
			//initialize grids
			inlineMin = grid.inlineMin();
			inlineMax = grid.inlineMax();
			inlineCount = inlineMax - inlineMin + 1;
			
			crosslineMin = grid.crosslineMin();
			crosslineMax = grid.crosslineMax();
			crosslineCount = crosslineMax - crosslineMin + 1;
			
			stackedSamples = new float[inlineCount][crosslineCount][sampleCount];
			sampleSums = new float[inlineCount][crosslineCount];
			scaleFactors = new float[inlineCount][crosslineCount];
			for(int il = inlineMin; il <= inlineMax; ++il)
			{	
				for(int cl = crosslineMin; cl <= crosslineMax; ++cl)
				{
					sampleSums[il - inlineMin][cl - crosslineMin] = 0;
					
					//zero array
					float[] ta = stackedSamples[il - inlineMin][cl - crosslineMin];
					for(int i = 0; i < ta.length; ++i)
					{
						ta[i] = 0;
					}//next i
					
				}//next cl
			}//next il
			
			
			//open tables
			openTables();
			
			
			//init
			Ensemble ensemble = new Ensemble();
			int line_index = 0;
			
			
			ITraceTable source = app.getProject().traceTable();
			
			long nt =  source.rowCount();
			
			
			
			long row_index = 0;
			int blocksize = 1000;
			
			
			// Each pass asks for blocksize rows starting at row_index. The final pass may hold
			// fewer rows and still ends the loop once row_index passes the row count.
			while((!stopRequested) && (row_index < source.rowCount()))
			{
				pm.setPercentDone(100.0 * row_index / source.rowCount());
				
				ensemble.clearTraces(false);
				
				System.gc();
				System.gc();

				app.loadEnsemble(ensemble, row_index, blocksize, true);

				processEnsemble(ensemble);

				row_index += blocksize;

			}//next row
			
			
			
			// A stop request returns before anything is written, so no partial output files are
			// created.
			if(stopRequested)
			{
				return false;
			}
			
			
			
			//write data to output file
			createOutputDir();
			writeOutput();
			
			
			//save grid
			String outputGrid = outputDirectory + "" + strings[22];
			grid.save(outputGrid);
			
			
			
			//save grid
			String outputGrid2 = outputDirectory + "" + strings[25];
			secondaryGrid.save(outputGrid2);
			
			
			//write parameter file
			parameterFile = outputDirectory + "" + strings[29];
			
			// Records the settings and the grid dimensions next to the output, so the binary files
			// can be read back with the right sizes.
			outputParameters.double_put(strings[24], velocity);
			outputParameters.double_put(strings[17], maxOffset);
			outputParameters.double_put(strings[23], minOffset);
			outputParameters.double_put(strings[20], stretchLimit);
			
			outputParameters.double_put(strings[21], startTime);
			outputParameters.double_put(strings[19], endTime);
			outputParameters.double_put(strings[16], sampleStep);
					
			outputParameters.int_put(strings[27], searchRadius);
			outputParameters.int_put(strings[18], sampleCount);
			outputParameters.int_put(strings[28], inlineCount);
			outputParameters.int_put(strings[30], crosslineCount);
			outputParameters.int_put(strings[26], headerWordCount);
			
			outputParameters.save(parameterFile);
			
			return true;
			
			
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			return false;
		}
	}
	
	
	//string table, each entry XOR-decoded with a repeating five-value key
	private static final String[] strings;
	static
	{	
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			""
		};
		String[] def = new String[31];
		for(int k = 0; k < encoded.length; ++k)
		{
			char[] cs = encoded[k].toCharArray();
			for(int c = 0; c < cs.length; ++c)
			{
				int key;
				// The key depends only on position modulo 5, so characters 2 and 7 of an entry
				// share a key.
				switch(c % 5)
				{
					case 0:
						key = 78;
						break;
					case 1:
						key = 29;
						break;
					case 2:
						key = 126;
						break;
					case 3:
						key = 52;
						break;
					default:
						key = 87;
						break;
				}
				cs[c] = (char)(cs[c] ^ key);
			}
			// Interned so that repeated lookups return the same String instance.
			def[k] = new String(cs).intern();
		}
		strings = def;
	}
}
