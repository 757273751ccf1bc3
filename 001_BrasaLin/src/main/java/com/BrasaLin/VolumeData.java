package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Seismic.Segy.Segy_FileHeader;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A volume of seismic traces read from a SEG-Y file (IBM or IEEE floats, positions from the CDP X/Y trace
 * header values): the trace nearest a map position, resampled to the sampling set on the volume.
 */
public class VolumeData {
    public VolumeData(String path) throws Exception {
        ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path)));
        int samples = file.getShort(3200 + Segy_FileHeader.Entry.SamplesPerTrace.ByteOffset);
        float interval = file.getShort(3200 + Segy_FileHeader.Entry.SampleIntervalMicro.ByteOffset) / 1000.0f;
        int format = file.getShort(3200 + Segy_FileHeader.Entry.FormatCode.ByteOffset);
        float[] values = new float[samples];
        for (int start = 3600; start + 240 + 4 * samples <= file.capacity(); start += 240 + 4 * samples) {
            int scalar = file.getShort(start + 70);
            double scale = scalar < 0 ? -1.0 / scalar : (scalar > 0 ? scalar : 1.0);
            EnsembleTrace trace = traces.addTrace();
            trace.header().putDouble(xEntry, scale * file.getInt(start + 180));
            trace.header().putDouble(yEntry, scale * file.getInt(start + 184));
            for (int k = 0; k < samples; k++) {
                int bits = file.getInt(start + 240 + 4 * k);
                values[k] = format == 5 ? Float.intBitsToFloat(bits) : ibmToFloat(bits);
            }
            trace.data().insertArray(values, samples);
            trace.data().setSampleInterval(interval);
        }
    }

    /** Sets the times at which traceAt gives samples: count samples from start, dt apart (ms). */
    public void setSampling(float start, float dt, int count) {
        startTime = start;
        sampleInterval = dt;
        sampleCount = count;
    }

    /** The samples of the trace nearest the position at the set sampling, or null when the volume has no traces. */
    public float[] traceAt(double x, double y) {
        EnsembleTrace nearest = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < traces.traceCount(); i++) {
            double dx = traces.trace(i).header().getDouble(xEntry) - x;
            double dy = traces.trace(i).header().getDouble(yEntry) - y;
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = traces.trace(i);
            }
        }
        if (nearest == null) {
            return null;
        }
        float[] values = new float[sampleCount];
        interpolator.prepareInput(nearest);
        interpolator.interpolate(values, startTime, sampleInterval);
        return values;
    }

    /** An IBM System/360 single precision float: sign, base-16 exponent biased by 64, 24-bit fraction. */
    protected static float ibmToFloat(int bits) {
        double fraction = (bits & 0x00ffffff) / 16777216.0;
        double value = fraction * Math.pow(16.0, ((bits >>> 24) & 0x7f) - 64);
        return (float) (bits < 0 ? -value : value);
    }

    protected final Ensemble traces = new Ensemble();
    protected final int xEntry = traces.dictionary().addEntry(Ensemble.TraceTable, "X", DataType.Double);
    protected final int yEntry = traces.dictionary().addEntry(Ensemble.TraceTable, "Y", DataType.Double);
    protected final CubicTraceInterpolator interpolator = new CubicTraceInterpolator();
    protected float startTime = 0.0f;
    protected float sampleInterval = 1.0f;
    protected int sampleCount = 0;
}
