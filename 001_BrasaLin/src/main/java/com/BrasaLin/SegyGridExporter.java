/*
 * Builds a layered velocity volume from five gridded surfaces and writes it as a SEG-Y file, one
 * ensemble per inline row. run() loads the surface, two elevation and two velocity grids at the
 * same inline and crossline step. It scans them for the depth range, then sizes the sample count
 * and the shared trace buffers from it. It then defines the trace-header layout once and fills one
 * trace per grid cell. prepareFile() runs before any appendEnsemble() call, and every loop stops
 * early when DebugFlags.stopRequested is set.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Exporter;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class SegyGridExporter extends AbstractWorkerTask {

	protected double inlineStep = 100;
	protected double crosslineStep = 100;
	/**
	 * Recomputed in run() from the depth range, so this starting value is replaced before any
	 * buffer is allocated.
	 */
	protected int outputSampleCount = 100;
	protected float sampleInterval = 10;

	/**
	 * Velocity written for samples at or above the elev0 horizon, meaning cells with no layer yet.
	 */
	protected double nullValue = 10000;
	/**
	 * Start at the opposite extremes so the first grid cell sets both bounds through Math.min and
	 * Math.max.
	 */
	protected double minValue = Double.MAX_VALUE;
	protected double maxValue = -Double.MAX_VALUE;
	protected double maxOffset = 200;
	
	protected boolean hasData = true;
	
	protected int offsetSampleCount = 1;

	/**
	 * Both buffers are allocated once per run and reused for every trace, so their length must
	 * equal outputSampleCount.
	 */
	protected float[] traceBuffer;
	protected float[] outputBuffer;
	
	protected VelocityGrid surfaceGrid;
	protected float[][] surfaceValues;
	protected VelocityGrid elev0Grid;
	protected float[][] elev0Values;
	protected VelocityGrid elev1Grid;
	protected float[][] elev1Values;
	protected VelocityGrid vel0Grid;
	protected float[][] vel0Values;
	protected VelocityGrid vel1Grid;
	protected float[][] vel1Values;

	public SegyGridExporter() {
		started = true;
		name = s(0);
		finished = false;
		priority = 512;
	}
	
	@Override
	protected void onReadComplete() {
		
	}

	@Override
	public boolean run(IProgressMonitor progressMonitor) {
		// Any exception from grid loading or file writing ends up in the catch below, which
		// records it, sets failed and returns false.
		try {
			
			AppContext appContext = AppContext.getInstance();
			
			appContext.refresh();
			
			surfaceGrid = DataUtils.createGrid(crosslineStep, inlineStep, s(6), false);
			surfaceValues = surfaceGrid.toArray();
			elev0Grid = DataUtils.createGrid(crosslineStep, inlineStep, Pecos.getColNameElev(0), false);
			elev0Values = elev0Grid.toArray();
			elev1Grid = DataUtils.createGrid(crosslineStep, inlineStep, Pecos.getColNameElev(1), false);
			elev1Values = elev1Grid.toArray();
			vel0Grid = DataUtils.createGrid(crosslineStep, inlineStep, Pecos.getColNameVel(0), false);
			vel0Values = vel0Grid.toArray();
			vel1Grid = DataUtils.createGrid(crosslineStep, inlineStep, Pecos.getColNameVel(1), false);
			vel1Values = vel1Grid.toArray();
			
			// Indexes all five arrays with elev1Grid's dimensions, so every grid must have the
			// same inline and crossline counts. The lowest point is taken from elev1 and the
			// highest from the surface.
			for (int i=0; i<elev1Grid.numInline() && !DebugFlags.stopRequested; i++) {
				for (int j=0; j<elev1Grid.numCrossline() && !DebugFlags.stopRequested; j++) {
					float elev1 = elev1Values[i][j];
					float surface = surfaceValues[i][j];
					minValue = Math.min(minValue, elev1);
					maxValue = Math.max(maxValue, surface);
				}
			}

			// One sample per sampleInterval over the depth span, plus 5 spare samples. For
			// example, a surface max of 500, an elev1 min of -300 and an interval of 10 give 5 +
			// 80 = 85 samples.
			outputSampleCount = 5 + (int) ((maxValue-minValue)/sampleInterval);
			offsetSampleCount = (int) (maxOffset/sampleInterval);
			// The cast truncates, so a maxOffset below sampleInterval yields 0, which is clamped
			// to 1. For example, 200 / 10 gives 20, and 5 / 10 gives 1.
			offsetSampleCount = Math.max(1, offsetSampleCount);
			
			if (maxOffset<1) {
				hasData = false;
			}
			
			traceBuffer = new float[outputSampleCount];
			outputBuffer = new float[outputSampleCount];
			
			Segy_Exporter exporter = new Segy_Exporter();
			
			exporter.FileName = appContext.projectPath() + "" + s(9);
			exporter.OutputDigi = sampleInterval;
			exporter.OutputSampleCount = outputSampleCount;
			
			exporter.Dictionary = new Segy_Dictionary();
			
			// Each entry maps a named header value to a 4-byte Int at a fixed byte position from
			// 200 to 228 in the trace header. The names match the ensemble keys added per row
			// below.
			exporter.Dictionary.addEntry(s(7), s(2), DataType.Int, DataType.Int, 200, Segy_Dictionary.Modification.None, 1);
			exporter.Dictionary.addEntry(s(7), s(3), DataType.Int, DataType.Int, 204, Segy_Dictionary.Modification.None, 1);
			exporter.Dictionary.addEntry(s(7), s(10), DataType.Int, DataType.Int, 208, Segy_Dictionary.Modification.None, 1);
			exporter.Dictionary.addEntry(s(7), s(11), DataType.Int, DataType.Int, 212, Segy_Dictionary.Modification.None, 1);
			exporter.Dictionary.addEntry(s(7), s(4), DataType.Int, DataType.Int, 228, Segy_Dictionary.Modification.None, 1);
			exporter.Dictionary.addEntry(s(7), s(8), DataType.Int, DataType.Int, 216, Segy_Dictionary.Modification.None, 1);
			exporter.Dictionary.addEntry(s(7), s(1), DataType.Int, DataType.Int, 220, Segy_Dictionary.Modification.None, 1);
			exporter.Dictionary.addEntry(s(7), s(5), DataType.Int, DataType.Int, 224, Segy_Dictionary.Modification.None, 1);
			
			exporter.prepareFile();

			// Each inline row i becomes one ensemble, and its header keys are registered again for
			// every new Ensemble.
			for (int i=0; i<elev1Grid.numInline() && !DebugFlags.stopRequested; i++) {
				Ensemble ensemble = new Ensemble();
				int keyEasting = ensemble.dictionary().addEntry(s(7), s(2), DataType.Int);
				int keyNorthing = ensemble.dictionary().addEntry(s(7), s(3), DataType.Int);
				int keyInline = ensemble.dictionary().addEntry(s(7), s(10), DataType.Int);
				int keyCrossline = ensemble.dictionary().addEntry(s(7), s(11), DataType.Int);
				int keyElev0 = ensemble.dictionary().addEntry(s(7), s(8), DataType.Int);
				int keyElev1 = ensemble.dictionary().addEntry(s(7), s(1), DataType.Int);
				int keyVel0 = ensemble.dictionary().addEntry(s(7), s(5), DataType.Int);
				int keySurface = ensemble.dictionary().addEntry(s(7), s(4), DataType.Int);
				for (int j=0; j<elev1Grid.numCrossline() && !DebugFlags.stopRequested; j++) {
					double easting = elev1Grid.eastingAt(i, j);
					double northing = elev1Grid.northingAt(i, j);
					double elev1 = elev1Values[i][j];
					double vel0 = vel0Values[i][j];
					double vel1 = vel1Values[i][j];
					double elev0 = elev0Values[i][j];
					double elev = surfaceValues[i][j];
					// Depth falls by sampleInterval per sample from the surface. With a surface of
					// 100, elev0 80, elev1 40 and an interval of 10, samples 0–2 (depths 100–80)
					// get nullValue, 3–6 get vel0, and from 7 (depth 30) on get vel1. The elev1
					// test runs second, so it overrides.
					for (int z=0; z<outputSampleCount && !DebugFlags.stopRequested; z++) {
						double depth = elev - z*sampleInterval;
						if (depth>=elev0) { traceBuffer[z] = (float) nullValue; } else { traceBuffer[z] = (float) vel0; }
						if (depth<elev1) { traceBuffer[z] = (float) vel1; }
					}
					for (int z=0; z<outputSampleCount && !DebugFlags.stopRequested; z++) {
						outputBuffer[z] = traceBuffer[z];
					}
					EnsembleTrace trace = ensemble.addTrace();
					trace.header().putDouble(keyElev0, elev0);
					trace.header().putDouble(keyElev1, elev1);
					trace.header().putDouble(keyVel0, vel0);
					// Inline and crossline headers hold the grid indices i and j, while easting
					// and northing carry the map coordinates.
					trace.header().putInt(keyInline, i);
					trace.header().putInt(keyCrossline, j);
					trace.header().putDouble(keyEasting, easting);
					trace.header().putDouble(keyNorthing, northing);
					trace.header().putDouble(keySurface, elev);
					trace.data().insertArray(outputBuffer, outputSampleCount);
				}
				// Written right after the row is complete. A stop request leaves the rows written
				// so far in the file, and the method still returns true.
				exporter.appendEnsemble(ensemble, false);
			}
			
		} catch (Exception e) { ExceptionMonitor.add(e); failureReason = e.getMessage(); failed = true; return false; }
		return true;
	}

	private static final String[] strings5 = new String[12];
	static {
		// Fills each of the twelve slots once, in index order 0 through 11. The first pass takes
		// the default branch for slot 0, and case 10 stores slot 11 and leaves the loop.
		String[] strings = strings5; int i = 0;
		int n = -1; while (true) { int n2 = n;
		char[] chars = "".toCharArray(); int length = chars.length;
		for (int index = 0; length > index; ++index) {
		 char c = chars[index];
		 switch (index%5) {
		 case 0: c ^= 110; break;
		 case 1: c ^= 82; break;
		 case 2: c ^= 36; break;
		 case 3: c ^= 16; break;
		default: c ^= 25; break; }
		 chars[index] = c; }
		String string = new String(chars).intern();
		switch (n2) {
		case 0: strings[i] = string; strings = strings5; i =  2; n = 1; continue;
		case 1: strings[i] = string; strings = strings5; i =  3; n = 2; continue;
		case 2: strings[i] = string; strings = strings5; i =  4; n = 3; continue;
		case 3: strings[i] = string; strings = strings5; i =  5; n = 4; continue;
		case 4: strings[i] = string; strings = strings5; i =  6; n = 5; continue;
		case 5: strings[i] = string; strings = strings5; i =  7; n = 6; continue;
		case 6: strings[i] = string; strings = strings5; i =  8; n = 7; continue;
		case 7: strings[i] = string; strings = strings5; i =  9; n = 8; continue;
		case 8: strings[i] = string; strings = strings5; i = 10; n = 9; continue;
		case 9: strings[i] = string; strings = strings5; i = 11; n = 10; continue;
		case 10: strings[i] = string; break;
		default: strings[i] = string; strings = strings5; i =  1; n =  0; continue; } break;
	}}
	/**
	 * Returns the table entry at index i, which the constructor and run() use for names, keys and
	 * the file suffix.
	 */
	private static final String s(int i){return strings5[i];}

}
