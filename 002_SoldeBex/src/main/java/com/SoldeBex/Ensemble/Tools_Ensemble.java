/*
 * Derives trace header values for a whole ensemble: each routine finds or adds the dictionary
 * entries it needs, then walks every trace and writes one value per entry. Exceptions go to
 * ExceptionMonitor, so a failure in the loop leaves earlier traces written and later ones
 * untouched.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Static helpers that derive trace header values.
 */
public class Tools_Ensemble
{
    // Fills the trace offset and azimuth (radians) entries from the shot and receiver coordinates;
    // returns false when a coordinate entry is missing
    public static boolean computeAzimuthAndOffset(Ensemble ensemble)
    {
        try {
            EnsembleHeaderDictionary dictionary = ensemble.dictionary();
            int shotX = dictionary.getEntryIndex(Ensemble.ShotTable, "X");
            int shotY = dictionary.getEntryIndex(Ensemble.ShotTable, "Y");
            int receiverX = dictionary.getEntryIndex(Ensemble.ReceiverTable, "X");
            int receiverY = dictionary.getEntryIndex(Ensemble.ReceiverTable, "Y");
            // Lookups ignore case; with any coordinate entry missing nothing is added to the
            // dictionary.
            if (shotX < 0 || shotY < 0 || receiverX < 0 || receiverY < 0) return false;

            // addEntry keeps an existing entry and its type, so an Offset entry made earlier as
            // Float stays Float and its values are rounded to float.
            int offsetIndex = dictionary.addEntry(Ensemble.TraceTable, "Offset", DataType.Double);
            int azimuthIndex = dictionary.addEntry(Ensemble.TraceTable, "Azimuth", DataType.Double);

            // One record serves every trace, since prepOffAz overwrites Offset and Azimuth from
            // the four coordinates each time.
            EnsembleTrace.GeometryError geometry = new EnsembleTrace.GeometryError();
            for (int i = 0; i < ensemble.traceCount(); i++)
            {
                Column_Abstract header = ensemble.trace(i).header();
                geometry.ShotX = header.getDouble(shotX);
                geometry.ShotY = header.getDouble(shotY);
                geometry.ReceiverX = header.getDouble(receiverX);
                geometry.ReceiverY = header.getDouble(receiverY);
                geometry.prepOffAz();
                header.putDouble(offsetIndex, geometry.Offset);
                header.putDouble(azimuthIndex, geometry.Azimuth);
            }
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }
    }

    // Stores the mean absolute sample value of each trace in the named trace header entry
    public static void computeAverageAmplitude(Ensemble ensemble, String headerName)
    {
        computeAmplitude(ensemble, headerName, false);
    }

    // Stores the largest absolute sample value of each trace in the named trace header entry
    public static void computeMaximumAmplitude(Ensemble ensemble, String headerName)
    {
        computeAmplitude(ensemble, headerName, true);
    }

    private static void computeAmplitude(Ensemble ensemble, String headerName, boolean maximum)
    {
        try {
            // A newly added entry is Float, so the average, though summed in double, is rounded to
            // float when stored.
            int index = ensemble.dictionary().addEntry(Ensemble.TraceTable, headerName, DataType.Float);
            float[] samples = new float[0];
            for (int i = 0; i < ensemble.traceCount(); i++)
            {
                EnsembleTrace trace = ensemble.trace(i);
                int n = trace.data().length();
                // The buffer is reallocated only when the sample count changes, and copyToArray
                // then fills it completely.
                if (samples.length != n) samples = new float[n];
                trace.data().copyToArray(samples);
                double sum = 0.0;
                float max = 0.0F;
                for (float sample : samples)
                {
                    sum += Math.abs(sample);
                    max = Math.max(max, Math.abs(sample));
                }
                // Samples 1, -3 and 2 give a maximum of 3 and an average of 2; a trace without
                // samples gets 0 either way.
                if (maximum) trace.header().putFloat(index, max);
                else trace.header().putDouble(index, n > 0 ? sum / n : 0.0);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
