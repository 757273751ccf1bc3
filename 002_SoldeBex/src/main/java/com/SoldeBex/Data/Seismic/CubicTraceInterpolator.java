package com.SoldeBex.Data.Seismic;

import com.SoldeBex.Ensemble.EnsembleTrace;

/**
 * Resamples a trace through the natural cubic spline of its samples.
 */
public class CubicTraceInterpolator
{
    protected float[] samples = new float[0];
    protected double[] curvature = new double[0];
    protected double firstTime;
    protected double interval = 1.0;

    /** Takes the trace's samples, first sample time (with shifts) and interval, and fits the spline. */
    public void prepareInput(EnsembleTrace trace)
    {
        int n = trace.data().length();
        samples = new float[n];
        trace.data().copyToArray(samples);
        firstTime = trace.data().getFirstSampleCoord_WithShifts();
        interval = trace.data().getSampleInterval();
        curvature = new double[n];
        double[] upper = new double[n];
        for (int i = 1; i < n - 1; i++)
        {
            double p = 0.5 * curvature[i - 1] + 2.0;
            curvature[i] = -0.5 / p;
            double slopeChange = (samples[i + 1] - 2.0 * samples[i] + samples[i - 1]) / interval;
            upper[i] = (3.0 * slopeChange / interval - 0.5 * upper[i - 1]) / p;
        }
        if (n > 0) curvature[n - 1] = 0.0;
        for (int i = n - 2; i >= 0; i--)
        {
            curvature[i] = curvature[i] * curvature[i + 1] + upper[i];
        }
    }

    /** Fills out with the spline at firstTime, firstTime + dt, ...; times outside the trace give 0. */
    public void interpolate(float[] out, float firstTime, float dt)
    {
        int n = samples.length;
        for (int k = 0; k < out.length; k++)
        {
            double position = (firstTime + k * dt - this.firstTime) / interval;
            if (n == 0 || position < 0.0 || position > n - 1)
            {
                out[k] = 0.0f;
                continue;
            }
            int i = Math.min((int) position, n - 2);
            if (i < 0)
            {
                out[k] = samples[0];
                continue;
            }
            double b = position - i;
            double a = 1.0 - b;
            out[k] = (float) (a * samples[i] + b * samples[i + 1]
                + ((a * a * a - a) * curvature[i] + (b * b * b - b) * curvature[i + 1]) * interval * interval / 6.0);
        }
    }

    /** A turning point of the trace: its time and amplitude. */
    public static class Extrema {
       public float Time;
       public float Amplitude;

       final CubicTraceInterpolator interpolator;

       protected Extrema(CubicTraceInterpolator interpolator) {
          this.interpolator = interpolator;
       }
    }
}
