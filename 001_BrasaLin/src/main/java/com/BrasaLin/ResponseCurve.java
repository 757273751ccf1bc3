package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

// ResponseCurve: a series of samples interpolated from a profile
public class ResponseCurve {

    // the start
    protected float start;

    // the step size
    protected float step;

    // the sample array
    protected float[] samples;

    // time scale
    public double timeScale;

    // overall limit
    public double limit;

    // returns the step
    public float getStep() {
        return step;
    }

    // returns the start
    public float getStart() {
        return start;
    }

    // returns the samples
    public float[] getSamples() {
        return samples;
    }

    // initialize the samples
    public void initialize(int sampleCount, float origin, float delta) throws Exception {
        try {
            samples = new float[Math.max(10, sampleCount)];
            start = origin;
            step = Math.max(0.1f, delta);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    // fills the samples by interpolating the profile values
    public void fillFromProfile(float elementArea,
                                float[] correlations,
                                float correlationOrigin,
                                float correlationDelta,
                                float depth,
                                float qualityFactor) throws Exception {
        try {

            // determine the time scale
            double d = 1.0 + 0.01 * qualityFactor;
            timeScale = 1000.0 * depth / (elementArea * Math.sqrt(d * d - 1.0));
            double e = 1.0;
            e *= 1000 * 1000;
            e *= depth * depth;
            e /= elementArea * elementArea;

            // determine the overall limit
            limit = Math.sqrt(timeScale * timeScale + e);

            // inverse of the profile spacing
            double inverseDelta = 1.0 / correlationDelta;
            int lastIndex = correlations.length - 2;

            // fill each sample...
            float fillValue = start;
            for (int i = 0; i < samples.length; i++) {
                samples[i] = (float) (0.0);
                double distance = Math.sqrt(fillValue * fillValue + e);

                // if the distance reaches the limit...
                if (distance >= limit) {
                    double position = (distance - correlationOrigin) * inverseDelta;

                    // if the position is within bounds...
                    int cell = (int) position;
                    if (cell >= 0 && cell <= lastIndex) {

                        // interpolate between profile samples
                        double fraction = position - cell;
                        double value = ((1.0 - fraction) * correlations[cell] + fraction * correlations[cell + 1]);
                        samples[i] = (float) (value);
                    }
                }
                fillValue += step;
            }
        } catch (Exception e2) {
            ExceptionMonitor.add(e2);
            throw e2;
        }
    }
}
