/*
 * Keeps the survey's layer settings grid, loaded from and saved to a file below a base path, and
 * uses it to maintain per-layer delay-time and velocity columns in the shot and receiver tables
 * and to apply static time shifts to ensemble traces. The constructor loads the grid, registers
 * column metadata for the indices after the last layer, ensures the anisotropy columns and opens
 * the history, so the grid is in place before any method that reads the layer count. Table-side
 * methods clamp velocities and delay times layer against layer. Ensemble-side methods read
 * per-layer header indices set up by prepDelayTimeAnalysisIndices, then either write a summed
 * delay into a header entry or shift each trace's first sample coordinate. Failures go to
 * ExceptionMonitor; some methods then rethrow, others return false or just stop.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.History;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.lang.ref.WeakReference;

/**
 * All methods share the one GridLookup in settings and the project reached through projectRef;
 * delaySums and sampleCounts are scratch arrays that computeMeanShotDelays clears and refills on
 * each call.
 */
public class SurveySettings {
	protected String basePath, dataPath;
	protected GridLookup settings;
	/**
	 * The constructor replaces this default: 100.0 when the project does not use feet, 300.0 when
	 * it does.
	 */
	protected double scaleFactor = 300.0;
	/**
	 * A weak reference, so this object does not keep the AppContext reachable on its own.
	 */
	protected WeakReference<AppContext> projectRef;
	protected History history;
	/**
	 * Indexed by layer number starting at 1, so these arrays hold layers 1 to 19.
	 */
	protected double[] delaySums = new double[20];
	protected double[] sampleCounts = new double[20];
	protected String historyPath;

	/**
	 * Set to true when the layer 0 clamp in clampVelocities rewrites a value; clampVelocityTables
	 * sets it back to false at the start of each run.
	 */
	public boolean changed=false;


	// ***********************************************************************
	// * Constructor
	// *
	// * Loads the settings stored below the base path and prepares the
	// * column metadata and the history.
	// ***********************************************************************
	public SurveySettings(String basePath, AppContext project) throws Exception
	{
		// Any failure during construction is logged and then rethrown to the caller.
		try {
			projectRef = new WeakReference<>(project);
			// The base path must exist before anything is loaded; otherwise construction fails
			// with a message from the string table.
			if (!Tools_FileSystem.exists_path(basePath)) throw new Exception(lookupStrings[11]);

			this.basePath = basePath;
			// The scale factor depends on project units: feet gives 300.0, anything else keeps
			// 100.0.
			scaleFactor = 100.0;
			if (projectRef.get().units_feet()) scaleFactor = 300.0;

			settings = new GridLookup();
			// The settings file path is the base path followed by a fixed suffix from the string
			// table; saveSettings later writes back to this same path.
			dataPath = this.basePath + "" + lookupStrings[10];
			settings.load(dataPath);
			// This must follow settings.load, because it reads the loaded layer count to decide
			// where metadata registration starts.
			buildAfterLastIndex();
			// Makes sure the anisotropy azimuth and magnitude columns exist for every loaded layer
			// before any shift code reads them.
			resetAnisotropyColumns();

			historyPath = this.basePath + "" + lookupStrings[9];
			// The history is opened last; setSettings later attaches it to any replacement grid.
			history = new History(historyPath);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	
	// ***********************************************************************
	// * Property: getHistory
	// ***********************************************************************
	public History getHistory() { return (history); }

	
	// ***********************************************************************
	// * Method: clampVelocityTables
	// *
	// * Adjust unreasonable velocity values where they exceed 80% of their
	// * deeper layer values. Applies to both shots and receivers. 
	// ***********************************************************************
	public boolean clampVelocityTables()
	{
		try {
			// Reset so that the field reflects only this run.
			changed = false;			
			
			Table_Abstract shots = AppContext.getInstance().shotTable();
			Table_Abstract recs = AppContext.getInstance().receiverTable();

			// Both results are computed into separate variables first, so the receiver table is
			// still clamped when the shot table changed; writing the two calls inside a single ||
			// would skip the second.
			boolean shotsChanged = clampVelocities(shots);
			boolean receiversChanged = clampVelocities(recs);
			return (shotsChanged || receiversChanged);
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return(false);
		}
	}

	
	// ***********************************************************************
	// * Method: clampVelocities
	// *
	// * Ensure that velocity values progressively increase at greater depth
	// ***********************************************************************
	public boolean clampVelocities(Table_Abstract tbl)
	{
		try {
			boolean changed=false;
			// With no layers the table is left untouched and false is returned.
			int maxIndex = settings.getLayerCount();
			if (maxIndex < 1) return(changed);
			
			// layer 0 is limited to 80% of the layer 1 velocity
			String velName = Pecos.getColNameVel(0);
			String velName2 = Pecos.getColNameVel(1);
			
			// The layer 0 pass runs only when both layer 0 and layer 1 velocity columns exist in
			// this table.
			if ((tbl.column_exists(velName2)) && (tbl.column_exists(velName)))
			{
				int velColIdx = tbl.column_indexOfColumn(velName);
				int velColIdx2 = tbl.column_indexOfColumn(velName2);
				
				for (int i=0; i<tbl.row_count(); i++)
				{
					double vel = tbl.getDouble(i, velColIdx);
					double vel2 = tbl.getDouble(i, velColIdx2);
					// Example: layer 0 at 2000 and layer 1 at 2000 gives 2000 > 1600, so layer 0
					// is rewritten to 1600.
					if (vel > vel2 * 0.8) {
						this.changed = true;
						changed = true;
						tbl.putDouble(i, velColIdx, vel2*0.8);
					}
				}
			}
			
			// now layers 2 and beyond must be faster than shallower layers
			for (int i=2; i<=maxIndex; i++) {
				velName = Pecos.getColNameVel(i-1);  // shallower layer
				velName2 = Pecos.getColNameVel(i);   // deeper layer
				if (tbl.column_exists(velName2) && tbl.column_exists(velName))
				{
					int velColIdx = tbl.column_indexOfColumn(velName); // shallower
					int velColIdx2 = tbl.column_indexOfColumn(velName2); // deeper

					for (int j=0; j<tbl.row_count(); j++) {
						double vel = tbl.getDouble(j, velColIdx);
						double vel2 = tbl.getDouble(j, velColIdx2);
						if (vel2 < vel + 1.0) { // deeper must always be faster
							changed = true;
							tbl.putDouble(j, velColIdx2, vel + 1.0);
						}
					}
				}
			}

			// The local flag covers both passes, while the field covers only the layer 0 pass.
			return (changed);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return(false);
		}	
	}
	
	
	// ***********************************************************************
	// * Method: enforceDelayTimeTables
	// *
	// * Iterate over all receivers and corresponding shots and ensure that
	// * the delay times increase with increasing depth.
	// ***********************************************************************
	public boolean enforceDelayTimeTables()
	{
		try 
		{
			Table_Abstract shots = AppContext.getInstance().shotTable();
			Table_Abstract recs = AppContext.getInstance().receiverTable();
		
			// As in clampVelocityTables, both tables are processed before the results are
			// combined.
			boolean shotsChanged = enforceMonotonicDelayTimes(shots);
			boolean receiversChanged = enforceMonotonicDelayTimes(recs);		
			return (shotsChanged || receiversChanged);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return(false);
		}
	}
	
	
	// ***********************************************************************
	// * Method: enforceMonotonicDelayTimes
	// *
	// * Ensure that delay times progressively increase at greater depth
	// ***********************************************************************
	public boolean enforceMonotonicDelayTimes(Table_Abstract tbl)
	{
		try {
			// Minimum step between a layer's delay time and the next deeper one.
			double dt = .1;
			int maxIndex = settings.getLayerCount();
			boolean changed = false;

			// must be deeper than shallower layers
			for (int i=2; i<=maxIndex; i++) {
				String velName = Pecos.getColNameDT(i-1);  // shallower layer
				String velName2 = Pecos.getColNameDT(i);   // deeper layer
				if (tbl.column_exists(velName2) && tbl.column_exists(velName))
				{
					int velColIdx = tbl.column_indexOfColumn(velName); // shallower
					int velColIdx2 = tbl.column_indexOfColumn(velName2); // deeper

					for (int j=0; j<tbl.row_count(); j++) {
						double vel = tbl.getDouble(j, velColIdx);
						double vel2 = tbl.getDouble(j, velColIdx2);
						if (vel2 < vel + dt) { // deeper must always be slower
							changed = true;
							tbl.putDouble(j, velColIdx2, vel + dt);
						}
					}
				}
			}

			return (changed);
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return(false);
		}		
	}
	
	
	// ***********************************************************************
	// * computeMeanShotDelays
	// *
	// * This resets the shot delay time of each layer to the average
	// * non-negative residual delay of the traces assigned to that layer.
	// ***********************************************************************
	@SuppressWarnings("deprecation")
	public void computeMeanShotDelays(Ensemble ens)
	{
	try {
		// Without a pick entry in the ensemble there is nothing to average, so the method returns
		// quietly.
		if (!ens.dictionary().containsEntry(lookupStrings[3], lookupStrings[13])) return;
		int pickIdx = ens.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[13]);

		// The shot headers have to be added before the uphole entry's index can be looked up, and
		// the receiver headers in the same way before the downhole entry's index.
		ShotHeaderBuilder.getInstance().addHeaders(ens);
		int upholeIdx = ens.dictionary().getEntryIndex(lookupStrings[0], lookupStrings[2]);

		ReceiverHeaderBuilder.getInstance().addHeaders(ens);
		int downholeIdx = ens.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[4]);
		
		int maxlayers = getSettings().getLayerCount();

		// Clears the scratch sums for layers 1 to the layer count before accumulating.
		for (int i=1; i<=maxlayers; i++) {
			delaySums[i]=0.0;
			// Starting the count at a tiny value instead of zero means a layer with no traces
			// averages to 0 / 1e-50 = 0 rather than dividing by zero.
			sampleCounts[i]=1e-50;
		}
		
		// The layer assignment entry is added before the analysis indices are prepared and before
		// its own index is read, so this order has to stay.
		getSettings().addLayerEntry(ens, lookupStrings[6]);
		ens.prepDelayTimeAnalysisIndices();
		int layerIdx = ens.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[6]);
		
		int offsetIdx = ens.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[5]);
		
		for (int i=0; i<ens.traceCount(); i++) {
			Column_Abstract a = ens.trace(i).header();
			
			int layer = a.getInt(layerIdx);
			// Traces with no layer assignment (layer below 1) add nothing to any average.
			if (layer < 1) continue;

			// Travel time over the offset at the mean of receiver and shot velocity for the
			// trace's layer. Example: offset 300 with velocities 1800 and 2200 gives 1000 * 300 /
			// 2000 = 150.
			float l_Tdelay = 1000f * (float)a.getDouble(offsetIdx) / (.5f * ((float)a.getDouble(ens.HeaderIndex_RecVel[layer]) +
									(float)a.getDouble(ens.HeaderIndex_ShotVel[layer])));
			double recDT = a.getDouble(ens.HeaderIndex_RecDT[layer]);
			double uphole = a.getDouble(upholeIdx);
			double downhole = a.getDouble(downholeIdx);
			
			// The residual left for the shot side. Example: pick 200, uphole 5, downhole 3, travel
			// 150, receiver delay 20 gives 200 + 5 + 3 - 150 - 20 = 38.
			double dt = a.getDouble(pickIdx) + uphole + downhole - l_Tdelay - recDT;
			// A negative residual adds zero but still counts as a sample, so it pulls the layer
			// mean toward zero.
			delaySums[layer] += Math.max(dt, 0.0);  // never go negative
			sampleCounts[layer] += 1.0;				
		}
		
		// Average the delays for each layer and set this as the shot delay
		for (int i=1; i<=maxlayers; i++) {			
			// Example: sums of 76 over 2 traces give a shot delay of 38 for that layer.
			double val = delaySums[i] / sampleCounts[i];
			int colIdx = ens.HeaderIndex_ShotDT[i];
			
			// The layer's mean goes into that layer's shot delay entry on every trace, whatever
			// layer the trace is assigned to.
			for (int j=0; j<ens.traceCount(); j++) {
				EnsembleTrace tr = ens.trace(j);
				Column_Abstract a = tr.header();
				@SuppressWarnings("unused")
				double existing = a.getDouble(colIdx);
				a.putDouble(colIdx, val);
			}			
		}	
	
	} catch (Exception e)
	{
		ExceptionMonitor.add(e);
	}
	}
	
	
	// ***********************************************************************
	// * Property: getScaleFactor
	// ***********************************************************************
	public double getScaleFactor() { return (scaleFactor);	}

	
	// ***********************************************************************
	// * Method: addVelocityColumns
	// *
	// * Add one header entry per layer holding the offset travel time at
	// * the mean shot and receiver velocity of that layer.
	// ***********************************************************************
	public void addVelocityColumns(Ensemble ens)
	{
		try 
		{
			// Fills the HeaderIndex arrays read below, so it has to run before the loop.
			ens.prepDelayTimeAnalysisIndices();	
	
			int offsetIdx = ens.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[5]);
			
			for (int i=1; i<=getSettings().getLayerCount(); i++)
			{
				String name = lookupStrings[12] + Integer.toString(i);
				// One double entry per layer, named with a string-table prefix followed by the
				// layer number; addEntry returns the index the values are written to.
				int colIdx = ens.dictionary().addEntry(lookupStrings[3], name, DataType.Double);
				
				for (int j=0; j<ens.traceCount(); j++) {
					Column_Abstract a = ens.trace(j).header();				
					float l_Tdelay = 1000f * a.getFloat(offsetIdx);
					float l_Vpass = .5f * (a.getFloat(ens.HeaderIndex_RecVel[i]) +
											a.getFloat(ens.HeaderIndex_ShotVel[i]));
			
					// The same offset travel time as in computeMeanShotDelays: offset 300 at mean
					// velocity 2000 gives 150.
					float l_Vlayer = l_Tdelay / l_Vpass;
					a.putFloat(colIdx, l_Vlayer);
				}
			}	
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	

	// ***********************************************************************
	// * Method: applyStaticCorrections
	// *
	// * Calculate the sum of all time delays on traces based upon the given
	// * flags and store it in the header of every trace with a layer
	// * assignment. Requires existing table values for shot, receiver,
	// * and velocity.
	// ***********************************************************************
	@SuppressWarnings("deprecation")
	public void applyStaticCorrections(	Ensemble ens,
										boolean clearAll,
										boolean applyElevation,
										boolean applyShotDelay,
										boolean applyMiniWeather,
										boolean applyAniso) throws Exception
	{
		try 
		{
			int maxlayers = settings.getLayerCount();
			// With no layers nothing is computed and the header is not touched.
			if (maxlayers < 1) return;
			
			// -9999 marks the uphole index as not looked up; the uphole value is read only when
			// the index is zero or more.
			int upholeIdx = -9999;
			if (applyShotDelay)
			{
				ShotHeaderBuilder.getInstance().addHeaders(ens);
				upholeIdx = ens.dictionary().getEntryIndex(lookupStrings[0], lookupStrings[2]);
			}

			int downholeIdx = -9999;
			if (applyAniso)
			{
				ReceiverHeaderBuilder.getInstance().addHeaders(ens);
				downholeIdx = ens.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[4]);
			}

			// Layer 1 must exist in the grid before anything is computed.
			if (!settings.hasLayer(1)) return;
			// Fills the azimuth and offset headers whose indices are read just below.
			Tools_Ensemble.computeAzimuthAndOffset(ens);
			
			// Without the layer assignment entry no trace can be assigned, so the method stops.
			if (!ens.dictionary().containsEntry(lookupStrings[3], lookupStrings[6])) return;
			int layerIdx = ens.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[6]);

			int offsetIdx = ens.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[5]);
			int azimuthIdx = ens.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[8]);
			// The float entry that receives the summed delay of each trace.
			int outIndex = ens.dictionary().addEntry(lookupStrings[3], lookupStrings[7], DataType.Float);
			
			//
			// Add traveltime and base delay
			//
			ens.prepDelayTimeAnalysisIndices();
			for (int i=0; i<ens.traceCount(); i++) {
				EnsembleTrace tr = ens.trace(i);
				tr.ShiftsOK = false;
				Column_Abstract a = tr.header();
				// Preset so that traces without a layer keep -9999 as a marker.
				a.putFloat(outIndex, -9999.0f);
				
				int layer = a.getInt(layerIdx);
				a.getFloat(offsetIdx);
				float azimuth = a.getFloat(azimuthIdx);
									
				if (layer < 1) {
					continue;
				}
				
				float l_Tdelay = 0.0f;
				float uphole = 0.0f;
				if (upholeIdx >= 0) uphole = a.getFloat(upholeIdx);

				float sumTT = a.getFloat(ens.HeaderIndex_TravelTime[layer]);
				float shotDT = a.getFloat(ens.HeaderIndex_ShotDT[layer]);
				float recDT = a.getFloat(ens.HeaderIndex_RecDT[layer]);

				// static delays based upon anisotropy
				float delaySrcShot = a.getFloat(ens.HeaderIndex_ShotDTAnisAz[layer]);
				// Math.cos works in radians, so the azimuths must be in radians. The factor 2
				// gives a 180-degree period: full magnitude when the azimuth matches the
				// anisotropy azimuth, zero at a 45-degree difference, and the negative magnitude
				// at 90 degrees.
				float delaySrcMag = a.getFloat(ens.HeaderIndex_ShotDTAnisMag[layer]) * (float)Math.cos(2 * (azimuth - delaySrcShot));
				float delayRecShot = a.getFloat(ens.HeaderIndex_RecDTAnisAz[layer]);
				float delayRecMag = a.getFloat(ens.HeaderIndex_RecDTAnisMag[layer]) * (float)Math.cos(2 * (azimuth - delayRecShot)); 

				// Downhole and uphole are subtracted, and the other terms added, each only when
				// its flag is set. Example with all flags: downhole 3, uphole 5, travel 150, shot
				// 10, receiver 20, anisotropy 2 gives -3 - 5 + 150 + 30 + 2 = 174.
				if (applyAniso) l_Tdelay -= a.getFloat(downholeIdx);
				if (applyShotDelay) l_Tdelay -= uphole;
				if (applyElevation) l_Tdelay += sumTT;
				if (clearAll) l_Tdelay += shotDT + recDT;
				if (applyMiniWeather) l_Tdelay += (delaySrcMag + delayRecMag); 
				
				a.putFloat(outIndex, l_Tdelay);
			}
			
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
			// The exception is logged and rethrown, unlike the table methods, which swallow it.
			throw e;
		}
	}
	
	
	// ***********************************************************************
	// * Method: applyStaticCorrections
	// *
	// * Convenience overload that applies the time shifts with the last
	// * flag of applyTimeShifts set.
	// ***********************************************************************
	public void applyStaticCorrections(	Ensemble ens,
										boolean clearAll,
										boolean applyElevation,
										boolean applyShotDelay,
										boolean applyMiniWeather) throws Exception
	{
		// Delegates to applyTimeShifts with anisotropy on, so this overload shifts the trace data
		// rather than writing the summed delay header.
		applyTimeShifts(ens, clearAll, applyElevation, applyShotDelay, applyMiniWeather, true);
	}
	
	
	// ***********************************************************************
	// * Method: applyTimeShifts
	// *
	// * Apply time shifts to the trace data based upon the given flags.
	// * A single layer is handled by applySingleVelocityShifts. Traces
	// * without a layer assignment take the shifts of the nearest valid
	// * traces, interpolated between valid neighbours.
	// ***********************************************************************
	@SuppressWarnings("deprecation")
	public void applyTimeShifts(Ensemble ens,
										boolean clearAll,
										boolean applyElevation,
										boolean applyShotDelay,
										boolean applyMiniWeather,									
										boolean applyAniso
									) throws Exception
	{
		try 
		{
			int maxlayers = settings.getLayerCount();
			if (maxlayers < 1) return;

			// A single layer goes to applySingleVelocityShifts, which treats every trace as layer
			// 1 and so has nothing to fill in from neighbours.
			if (maxlayers == 1) {
				applySingleVelocityShifts(ens, clearAll, applyElevation, applyShotDelay, applyMiniWeather, applyAniso);
				return;
			}
			
			int upholeIdx = -9999;
			if (applyShotDelay)
			{
				ShotHeaderBuilder.getInstance().addHeaders(ens);
				upholeIdx = ens.dictionary().getEntryIndex(lookupStrings[0], lookupStrings[2]);
			}

			int downholeDelayIndex = -9999;
			if (applyAniso)
			{
				ReceiverHeaderBuilder.getInstance().addHeaders(ens);
				downholeDelayIndex = ens.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[4]);
			}

			if (!settings.hasLayer(1)) return;
			Tools_Ensemble.computeAzimuthAndOffset(ens);
			if (!ens.dictionary().containsEntry(lookupStrings[3], lookupStrings[6])) return;

			int layerIdx = ens.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[6]);
			int offsetIdx = ens.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[5]);
			int azimuthIdx = ens.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[8]);
			int pickIdx = ens.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[13]);
			
			int outIndex = ens.dictionary().addEntry(lookupStrings[3], lookupStrings[14], DataType.Float);

			// These bounds start crossed; if no trace has a layer they stay that way and the check
			// after the loop returns early.
			int firstValidIndex = Integer.MAX_VALUE;
			int lastValidIndex = 0;
			
			//
			// Add traveltime and base delay
			//
			ens.prepDelayTimeAnalysisIndices();
			for (int i=0; i<ens.traceCount(); i++) {
				EnsembleTrace tr = ens.trace(i);
				// Cleared on every trace first so that flags left from an earlier call cannot make
				// a trace look valid to the interpolation below.
				tr.ShiftsOK = false;
				Column_Abstract a = tr.header();
				// The residual entry defaults to 0 for unassigned traces and for residuals that
				// are too large.
				a.putFloat(outIndex, 0.0f);
				
				int layer = a.getInt(layerIdx);
				float offset = a.getFloat(offsetIdx);
				float azimuth = a.getFloat(azimuthIdx);
									
				if (layer < 1) {
					continue;
				}
				
				tr.ShiftsOK = true;
				firstValidIndex = Math.min(i, firstValidIndex);
				lastValidIndex = i;
				
				float measured = a.getFloat(pickIdx);
				float uphole = 0.0f;
				if (upholeIdx >= 0) uphole = a.getFloat(upholeIdx);

				float sumTT = a.getFloat(ens.HeaderIndex_TravelTime[layer]);
				float shotDT = a.getFloat(ens.HeaderIndex_ShotDT[layer]);
				float recDT = a.getFloat(ens.HeaderIndex_RecDT[layer]);

				// static delays based upon anisotropy
				float delaySrcShot = a.getFloat(ens.HeaderIndex_ShotDTAnisAz[layer]);
				float delaySrcMag = a.getFloat(ens.HeaderIndex_ShotDTAnisMag[layer]) * (float)Math.cos(2 * (azimuth - delaySrcShot));
				float delayRecShot = a.getFloat(ens.HeaderIndex_RecDTAnisAz[layer]);
				float delayRecMag = a.getFloat(ens.HeaderIndex_RecDTAnisMag[layer]) * (float)Math.cos(2 * (azimuth - delayRecShot)); 

				// The modelled pick time: travel time plus both delays plus both anisotropy terms,
				// minus uphole.
				float predicted = sumTT + recDT + shotDT + delayRecMag + delaySrcMag - uphole;
				
				// Downhole and uphole move the first sample coordinate forward and the other terms
				// move it back. ShiftUpholeCorrection, ShiftTT, ShiftDT and ShiftVel are kept on
				// the trace so that traces without a layer can reuse them.
				if (applyAniso) {
					float downhole = a.getFloat(downholeDelayIndex);
					tr.data().addShiftToFirstSampleCoord(downhole);
				}
				if (applyShotDelay) 
				{
					tr.ShiftUpholeCorrection = uphole;   // save this for later
					tr.data().addShiftToFirstSampleCoord(uphole);
				}
				if (applyElevation) {
					tr.ShiftTT = sumTT;
					tr.data().addShiftToFirstSampleCoord(-tr.ShiftTT);
					// An apparent velocity kept for traces without a layer. Example: offset 300
					// with travel time 150 gives 2000, so a trace with offset 450 later gets 1000
					// * 450 / 2000 = 225.
					tr.ShiftVel = 1000.0f * offset / tr.ShiftTT;
				}
				if (clearAll) {
					tr.ShiftDT = shotDT + recDT;
					tr.data().addShiftToFirstSampleCoord(-tr.ShiftDT);
				}
				if (applyMiniWeather) {
					tr.data().addShiftToFirstSampleCoord(-delaySrcMag);
					tr.data().addShiftToFirstSampleCoord(-delayRecMag); 
				}
				
				// residual between measured and predicted time
				float d = measured - predicted;

				// Residuals of 400 or more in magnitude are not stored and leave the preset 0.
				if (Math.abs(d) < 400) a.putFloat(outIndex, d);
			}
	
			// No trace had a layer assignment, so there are no shifts to copy or interpolate.
			if (firstValidIndex > lastValidIndex) return;
			
			//
			// traces before the first valid trace use its shifts
			//
			EnsembleTrace tr = ens.trace(firstValidIndex);
			// Leading traces take the first valid trace's uphole and delay sums and rebuild travel
			// time from their own offset at its velocity; the anisotropy shifts are not carried
			// over.
			for (int i=0; i<firstValidIndex; i++) {
				EnsembleTrace tr2 = ens.trace(i);
				
				if (applyShotDelay) tr2.data().addShiftToFirstSampleCoord(tr.ShiftUpholeCorrection);
				if (applyElevation) {
					float dd = 1000.0f * tr2.header().getFloat(offsetIdx) / tr.ShiftVel;
					tr2.data().addShiftToFirstSampleCoord(-dd);
				}
				if (clearAll) tr2.data().addShiftToFirstSampleCoord(-tr.ShiftDT);
			}
			
			//
			// traces after the last valid trace use its shifts
			//
			tr = ens.trace(lastValidIndex);
			for (int i=lastValidIndex+1; i<ens.traceCount(); i++)
			{
				EnsembleTrace tr2 = ens.trace(i);
				
				if (applyShotDelay) tr2.data().addShiftToFirstSampleCoord(tr.ShiftUpholeCorrection);
				if (applyElevation) {
					float dd = 1000.0f * tr2.header().getFloat(offsetIdx) / tr.ShiftVel;
					tr2.data().addShiftToFirstSampleCoord(-dd);
				}
				if (clearAll) tr2.data().addShiftToFirstSampleCoord(-tr.ShiftDT);
			}
			
			//
			// invalid traces in between interpolate the valid neighbours
			//
			for (int i=firstValidIndex+1; i<lastValidIndex; i++)
			{
				EnsembleTrace tr0 = ens.trace(i);
				if (tr0.ShiftsOK) continue;
				int new_i0=i-1;

				EnsembleTrace tr1 = ens.trace(new_i0);
				while (!tr1.ShiftsOK) {
					new_i0--;tr1 = ens.trace(new_i0);
				}				

				int new_i1=i+1;
				EnsembleTrace tr2 = ens.trace(new_i1);
				while (!tr2.ShiftsOK) {
					new_i1++;tr2 = ens.trace(new_i1);
				}
				
				// Linear weights by index distance. Example: valid traces at 3 and 7 and trace 4
				// give ratio0 = 1/4, so the left trace gets weight 0.75 and the right one 0.25.
				float ratio0 = (float)(i-new_i0) / (float)(new_i1-new_i0);
				float ratio1 = 1.0f - ratio0;
				float vel;
				
				if (applyElevation) {
					// The velocity is interpolated rather than the travel time, and the trace's
					// own offset then gives its travel time.
					vel = ratio1 * tr1.ShiftVel + ratio0 * tr2.ShiftVel;
					float dd = 1000.0f * tr0.header().getFloat(offsetIdx) / vel;
					tr0.data().addShiftToFirstSampleCoord(-dd);
				}
				if (applyShotDelay) {
					float upholeCorr = ratio1 * tr1.ShiftUpholeCorrection + ratio0 * tr2.ShiftUpholeCorrection;
					tr0.data().addShiftToFirstSampleCoord(upholeCorr);
				}
				if (clearAll) {
					float timecorr = ratio1 * tr1.ShiftDT + ratio0 * tr2.ShiftDT;
					tr0.data().addShiftToFirstSampleCoord(-timecorr);
				}
				
			}

		
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	

	// ***********************************************************************
	// * Method: applySingleVelocityShifts
	// *
	// * Time shifts for a single layer; every trace uses layer 1.
	// ***********************************************************************
	protected void applySingleVelocityShifts(Ensemble ens,
                                             boolean clearAll,
	                                         boolean applyElevation,
	                                         boolean applyShotDelay,
	                                         boolean applyMiniWeather,
	                                         boolean applyAniso
	                                        ) throws Exception {
        try {
            int upholeIdx = -9999;
            if (applyShotDelay) {
	            ShotHeaderBuilder.getInstance().addHeaders(ens);
	            upholeIdx = ens.dictionary().getEntryIndex(lookupStrings[0], lookupStrings[2]);
            }

            int downholeDelayIndex = -9999;
            if (applyAniso) {
	            ReceiverHeaderBuilder.getInstance().addHeaders(ens);
	            downholeDelayIndex = ens.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[4]);
            }

            if (!settings.hasLayer(1)) return;
            Tools_Ensemble.computeAzimuthAndOffset(ens);
            if (!ens.dictionary().containsEntry(lookupStrings[3], lookupStrings[6])) return;

            ens.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[6]);
            int offsetIdx = ens.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[5]);
            int azimuthIdx = ens.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[8]);
            int pickIdx = ens.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[13]);

            int outIndex = ens.dictionary().addEntry(lookupStrings[3], lookupStrings[14], DataType.Float);

            //
            // Add traveltime and base delay
            //
            ens.prepDelayTimeAnalysisIndices();
            for (int i = 0; i < ens.traceCount(); i++) {
                EnsembleTrace tr = ens.trace(i);
                tr.ShiftsOK = false;
                Column_Abstract a = tr.header();
                a.putFloat(outIndex, 0.0f);

                // Layer 1 is used for every trace, whatever its assignment.
                int layer = 1;
                float offset = a.getFloat(offsetIdx);
                float azimuth = a.getFloat(azimuthIdx);

                // Every trace counts as valid, so no neighbour filling is needed after the loop.
                tr.ShiftsOK = true;

                float measured = a.getFloat(pickIdx);
                float uphole = 0.0f;
                if (upholeIdx >= 0) uphole = a.getFloat(upholeIdx);

                float sumTT = a.getFloat(ens.HeaderIndex_TravelTime[layer]);
                float shotDT = a.getFloat(ens.HeaderIndex_ShotDT[layer]);
                float recDT = a.getFloat(ens.HeaderIndex_RecDT[layer]);

                // static delays based upon anisotropy
                float delaySrcShot = a.getFloat(ens.HeaderIndex_ShotDTAnisAz[layer]);
                float delaySrcMag = a.getFloat(ens.HeaderIndex_ShotDTAnisMag[layer]) * (float)Math.cos(2 * (azimuth - delaySrcShot));
                float delayRecShot = a.getFloat(ens.HeaderIndex_RecDTAnisAz[layer]);
                float delayRecMag = a.getFloat(ens.HeaderIndex_RecDTAnisMag[layer]) * (float)Math.cos(2 * (azimuth - delayRecShot));

                float predicted = sumTT + recDT + shotDT + delayRecMag + delaySrcMag - uphole;

                if (applyAniso) {
                    float downhole = a.getFloat(downholeDelayIndex);
                    tr.data().addShiftToFirstSampleCoord(downhole);
                }
                if (applyShotDelay) {
                    tr.ShiftUpholeCorrection = uphole;   // save this for later
                    tr.data().addShiftToFirstSampleCoord(uphole);
                }
                if (applyElevation) {
                    tr.ShiftTT = sumTT;
                    tr.data().addShiftToFirstSampleCoord(-tr.ShiftTT);
                    tr.ShiftVel = 1000.0f * offset / tr.ShiftTT;
                }
                if (clearAll) {
                    tr.ShiftDT = shotDT + recDT;
                    tr.data().addShiftToFirstSampleCoord(-tr.ShiftDT);
                }
                if (applyMiniWeather) {
                    tr.data().addShiftToFirstSampleCoord(-delaySrcMag);
                    tr.data().addShiftToFirstSampleCoord(-delayRecMag);
                }

                // residual between measured and predicted time
                float d = measured - predicted;

                if (Math.abs(d) < 400) a.putFloat(outIndex, d);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

	// ***********************************************************************
	// * Property: getBasePath
	// ***********************************************************************
	public String getBasePath() { return(basePath); }

	
	// ***********************************************************************
	// * Method: appendIndexColumns
	// *
	// * Add the columns for a given delay time index in the provided table.
	// ***********************************************************************
	public void appendIndexColumns(Table_Abstract tbl, int index) {
		try {

			// A lookup at (0, 0) acts as a check that the grid has this index; if it fails, no
			// columns are added.
			if (!settings.lookup(index, 0.0, 0.0)) return;
			String err = Pecos.getColNameError(index);
			String count = Pecos.getColNameCount(index);
			String dt = Pecos.getColNameDT(index);
			String vel = Pecos.getColNameVel(index);
			
			// The four new double columns are appended in memory before they are filled and
			// mirrored in the data source.
			int dtIndex = tbl.column_append(dt, DataType.Double);
			int velIndex = tbl.column_append(vel, DataType.Double);
			int countIndex = tbl.column_append(count, DataType.Double);
			int errIndex = tbl.column_append(err, DataType.Double);
			
			int xIndex = tbl.column_indexOfColumn(lookupStrings[16]);
			int yIndex = tbl.column_indexOfColumn(lookupStrings[15]);
			for (int i=0; i<tbl.row_count(); i++) {
				double x = tbl.getDouble(i, xIndex);
				double y = tbl.getDouble(i, yIndex);
				// The lookup stores its results in the grid's delayTime and velocity fields, so
				// they must be read straight after this call for the same row.
				getSettings().lookup(index, x, y);
				
				tbl.putDouble(i, dtIndex, settings.delayTime);
				tbl.putDouble(i, velIndex, settings.velocity);				
				// Count and error columns start at zero on every row.
				tbl.putDouble(i, countIndex, 0.0);
				tbl.putDouble(i, errIndex, 0.0);
			}
			
			// The data source gets all four columns. Only the delay time and velocity values are
			// written from the table; error and count go through a formatted command from the
			// string table built from the table and column names.
			DataSource dataSource = projectRef.get().getDataSource();
			dataSource.addColumn(tbl.name(), dt, DataType.Double);
			dataSource.addColumn(tbl.name(), vel, DataType.Double);
			dataSource.addColumn(tbl.name(), err, DataType.Double);
			dataSource.addColumn(tbl.name(), count, DataType.Double);
			dataSource.writeColumn(tbl, dt);
			dataSource.writeColumn(tbl, vel);
			// The command template takes the table name first and the column name second.
			dataSource.execute(String.format(lookupStrings[17], tbl.name(), err));
			dataSource.execute(String.format(lookupStrings[17], tbl.name(), count));
			
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return;
		}
	}
	
	
	// ***********************************************************************
	// * Method: ensureColumns
	// *
	// * Verify that appropriate columns exist in the receiver and shot
	// * tables. Add columns if they are missing.
	// ***********************************************************************
	public void ensureColumns() {
		try 
		{	
			int maxlayers = settings.getLayerCount();

			Table_Abstract rec = projectRef.get().receiverTable();
			Table_Abstract shot = projectRef.get().shotTable();

			// Ensure that the table columns exist if existing data were preserved
			for (int i=1; i<=maxlayers; i++) {
				String dt = Pecos.getColNameDT(i);
				String vel = Pecos.getColNameVel(i);
				
				// If any of the four columns is missing from either table, columns for that layer
				// are appended to both tables.
				if (!rec.column_exists(dt) ||
					!rec.column_exists(vel) ||
					!shot.column_exists(dt) ||
					!shot.column_exists(vel)) {
					
						appendIndexColumns(rec, i);
						appendIndexColumns(shot, i);
				}
			}
			
			// A single refresh after all layers have been checked.
			projectRef.get().refresh();
			
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}	
	
	
	// ***********************************************************************
	// * Method: rebuildColumns
	// *
	// * Add all columns for displaying data and modeling results. This means
	// * also adding metadata columns to the database.
	// ***********************************************************************
	public void rebuildColumns() {
		try 
		{	
			// Registers metadata from index 1 before the per-layer columns are appended.
			buildFromFirstIndex();
			
			int layerCount = settings.getLayerCount();
			Table_Abstract rec = projectRef.get().receiverTable();
			Table_Abstract shot = projectRef.get().shotTable();

			for (int i=1; i<=layerCount; i++) {
				appendIndexColumns(rec, i);
				appendIndexColumns(shot, i);
			}
			
			projectRef.get().refresh();
			
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

    /**
     * Makes sure the anisotropy magnitude and azimuth columns exist in the receiver and shot
     * tables for every layer, passing 0.0 as the value for each ensure call.
     */
    public void resetAnisotropyColumns()
    {
        try {
            int layerCount = settings.getLayerCount();
	        projectRef.get().getDataSource();

	        for (int i=1; i<=layerCount; ++i)
            {
                String az = Pecos.getColNameDtAnisAz(i);
                String mag = Pecos.getColNameDtAnisMag(i);
                projectRef.get().ensureReceiverColumn(mag, 0.0);
                projectRef.get().ensureReceiverColumn(az, 0.0);
                projectRef.get().ensureShotColumn(mag, 0.0);
                projectRef.get().ensureShotColumn(az, 0.0);
            }

        } catch (Exception e) {
	        ExceptionMonitor.add(e);
        }
    }

    /**
     * Sets both anisotropy columns to zero in both tables for every layer and writes each column
     * back to the data source.
     */
    public void clearAnisotropyValues()
    {
        try {
            // Runs first so that every column looked up by name below exists.
            resetAnisotropyColumns();

            int layerCount = settings.getLayerCount();
            DataSource dataSource = projectRef.get().getDataSource();
            Table_Abstract shots = projectRef.get().shotTable();
            Table_Abstract recs = projectRef.get().receiverTable();

            // Each column is zeroed in memory before it is written, so the data source receives
            // the zeros.
            for (int i=1; i<=layerCount; i++) {
                String az = Pecos.getColNameDtAnisAz(i);
                String mag = Pecos.getColNameDtAnisMag(i);
                int magIndex = shots.column_indexOfColumn(mag);
                shots.column_setToValue(magIndex, 0.0);
                int azIndex = shots.column_indexOfColumn(az);
                shots.column_setToValue(azIndex, 0.0);
                magIndex = recs.column_indexOfColumn(mag);
                recs.column_setToValue(magIndex, 0.0);
                azIndex = recs.column_indexOfColumn(az);
                recs.column_setToValue(azIndex, 0.0);

                dataSource.writeColumn(recs, az);
                dataSource.writeColumn(recs, mag);
                dataSource.writeColumn(shots, az);
                dataSource.writeColumn(shots, mag);
            }

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }
	
	/**
	 * Registers the column metadata starting at index 1, covering indices 1 to 6.
	 */
	public void buildFromFirstIndex() {
		try {
			registerColumnMetadata(1);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return;
		}
	}
	
	
	/**
	 * Registers only the indices above the loaded layer count. Example: 3 layers registers indices
	 * 4 to 6, plus the max-offset names from 3 to 6.
	 */
	public void buildAfterLastIndex() {
		try {
			registerColumnMetadata(settings.getLayerCount() + 1);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return;
		}
	}
	
	
	// ***********************************************************************
	// * Method: registerColumnMetadata
	// *
	// * Register the column metadata for the receiver and shot tables,
	// * starting from the index value sent in
	// ***********************************************************************
	public void registerColumnMetadata(int fromIndex) {
		try {
			settings.getLayerCount();
			
			DataSource dataSource = projectRef.get().getDataSource();
			int i = fromIndex;
			// layers up to index 6 carry metadata columns
			for (; i<=6; i++) 
			{
                String dt = Pecos.getColNameDT(i);
                String vel = Pecos.getColNameVel(i);
                String err = Pecos.getColNameError(i);
                String count = Pecos.getColNameCount(i);
                String elev = Pecos.getColNameElev(i);
                String anisAz = Pecos.getColNameDtAnisAz(i);
                String anisMag = Pecos.getColNameDtAnisMag(i);
                
                dataSource.registerColumn(lookupStrings[0], anisAz);
                dataSource.registerColumn(lookupStrings[1], anisAz);

                dataSource.registerColumn(lookupStrings[0], anisMag);
                dataSource.registerColumn(lookupStrings[1], anisMag);

                dataSource.registerColumn(lookupStrings[0], elev);
                dataSource.registerColumn(lookupStrings[1], elev);

                dataSource.registerColumn(lookupStrings[0], count);
                dataSource.registerColumn(lookupStrings[1], count);

                dataSource.registerColumn(lookupStrings[0], err);
                dataSource.registerColumn(lookupStrings[1], err);

                dataSource.registerColumn(lookupStrings[0], dt);
                dataSource.registerColumn(lookupStrings[1], dt);

				dataSource.registerColumn(lookupStrings[0], vel);
                dataSource.registerColumn(lookupStrings[1], vel);
			}
			
			// Max-offset names start one index lower than the others and skip negative indices, so
			// a fromIndex of 1 covers 0 to 6.
			for (i=fromIndex-1; i<=6; i++) 
			{
                if (i < 0) continue;
                String offset = Pecos.getColNameMaxOff(i);
                dataSource.registerColumn(lookupStrings[0], offset);
                dataSource.registerColumn(lookupStrings[1], offset);
			}
			
			projectRef.get().refresh();
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return;
		}
	}
	
	
	
	// ***********************************************************************
	// * Property: getDataPath
	// ***********************************************************************
	public String getDataPath() { return(dataPath); }


	// ***********************************************************************
	// * Property: Settings
	// ***********************************************************************
	public GridLookup getSettings() { return(settings); }

	public void setSettings(GridLookup value) throws Exception {
		try 
		{
			// A null grid is ignored and the current one is kept.
			if (value==null) return;
			settings = value;
			// The new grid is saved before the history is attached, so if saving throws, the new
			// grid stays in place without the history.
			saveSettings();
	
			settings.setHistory(history);
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	
	// ***********************************************************************
	// * Method: saveSettings
	// ***********************************************************************
	public void saveSettings() throws Exception {
		try
		{
			// Writes to the same path the constructor loaded from.
			settings.save(dataPath);
			
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	
	// ***********************************************************************
	// * Encoded string table, decoded once when the class is loaded
	// ***********************************************************************
	private static final String[] lookupStrings;
	static {
		// Decoded once, before any constructor can read lookupStrings.
		final String[] encoded = {
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		final String[] strings = new String[encoded.length];
		// Each character is combined by XOR with one of five key characters chosen by its position
		// modulo 5, so the same loop applied twice restores its input.
		for (int i=0; i<encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j=0; j<chars.length; j++) {
				switch (j % 5) {
					case 0: chars[j] = (char)(chars[j] ^ (char)'o'); break;
					case 1: chars[j] = (char)(chars[j] ^ (char)'s'); break;
					case 2: chars[j] = (char)(chars[j] ^ (char)'q'); break;
					case 3: chars[j] = (char)(chars[j] ^ (char)'\''); break;
					default: chars[j] = (char)(chars[j] ^ (char)'@'); break;
				}				
			}
			// Interning makes equal decoded strings share one instance.
			strings[i] = new String(chars).intern();
		}
		lookupStrings = strings;
	}

}
