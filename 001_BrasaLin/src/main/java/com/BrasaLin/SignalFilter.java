/*
 * Filters float sample arrays in place. smooth applies a fixed three-point kernel. applyFilter
 * applies a symmetric kernel, whose half-width coefficients computeCoefficients derives from a
 * SignalSource's response at evenly spaced frequencies. setSource, setSampleRate and setOrder mark
 * the coefficients stale through the dirty and valid flags, and the next applyFilter rebuilds them
 * before use. Both filter methods share buffer as scratch space.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class SignalFilter
{
    protected boolean valid = false;
    protected SignalSource source = null;
    protected boolean dirty = true;
    protected float sampleRate = 4.0f;
    protected int order = 1;
    /**
     * Holds half of a symmetric kernel: entry 0 weights the sample itself, and entry h weights
     * both neighbours h steps away. It has one entry until setOrder resizes it.
     */
    protected float[] coefficients = new float[order];
    /**
     * Outputs are written here first, so each value is computed from unmodified input before the
     * results are copied back. It grows to length+100 when a longer array arrives.
     */
    protected float[] buffer = new float[300];

    // Three-point weighted smoothing (0.25, 0.5, 0.25)
    public void smooth(float[] data, int length)
    {
        try
        {
            if (data == null)
                return;

            // A length beyond the array is cut to data.length, and arrays shorter than 10 samples
            // are left unchanged.
            length = Math.min(length, data.length);

            if (length < 10)
                return;

            if (length > buffer.length)
                buffer = new float[length + 100];

            // For neighbouring samples 2, 4, 6 the middle one becomes 0.25*2+0.5*4+0.25*6 = 4. At
            // the ends the missing neighbour is skipped, so the first and last samples keep only
            // 0.75 of the weight.
            for (int i = 0; i < length; i++)
            {
                float value = 0.5f * data[i];
                int j = i - 1;
                if (j >= 0)
                    value += 0.25f * data[j];
                j = i + 1;
                if (j < length)
                    value += 0.25f * data[j];
                buffer[i] = value;
            }

            for (int i = 0; i < length; i++)
                data[i] = buffer[i];
        }

        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    // Symmetric filter using the computed coefficients
    public void applyFilter(float[] data, int length)
    {
        try
        {
            if (source == null)
                return;

            if (data == null)
                return;

            length = Math.min(length, data.length);

            if (length < 10)
                return;

            // Rebuilds when the source reports ready or a setter marked the coefficients stale. If
            // the rebuild fails, valid stays false and the data is returned unfiltered.
            if (source.isReady() || dirty || !valid)
                computeCoefficients();

            if (!valid)
                return;

            if (length > buffer.length)
                buffer = new float[length + 100];

            for (int i = 0; i < length; i++)
            {
                float value = coefficients[0] * data[i];

                for (int h = 1; h < coefficients.length; h++)
                {
                    int j = i - h;
                    if (j >= 0)
                        value += coefficients[h] * data[j];
                    j = i + h;
                    if (j < length)
                        value += coefficients[h] * data[j];
                }

                buffer[i] = value;
            }

            for (int i = 0; i < length; i++)
                data[i] = buffer[i];
        }

        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Coefficient j is (R(0) plus 2 times the sum for k from 1 to order/2 of
     * R(d*k)*cos(2*pi*j*k/order)) divided by order. Here R is source.response and d =
     * 1000/(sampleRate*order); with sampleRate 4 and order 21, d is about 11.9 and k runs from 1
     * to 10. The flags are cleared first, so a null source or an exception leaves the filter
     * invalid.
     */
    protected void computeCoefficients()
    {
        try
        {
            valid = false;
            dirty = true;

            if (source == null)
                return;

            int n = order / 2;
            float d = 1000f / (sampleRate * order);

            for (int j = 0; j < coefficients.length; j++)
            {
                float w = 2 * (float) Math.PI * j / order;
                float c = source.response(0f);

                for (int k = 1; k <= n; k++)
                {
                    float f = d * k;
                    c += 2f * source.response(f) * (float) Math.cos(w * k);
                }

                coefficients[j] = c / order;
            }

            source.refresh();
            valid = true;
            dirty = false;
        }

        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    public void setSource(SignalSource value)
    {
        try
        {
            source = value;
            dirty = true;
            valid = false;
        }

        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    public void setSampleRate(float value)
    {
        try
        {
            // Changes under 0.001 are ignored, so the coefficients are not rebuilt.
            if (Math.abs(value - sampleRate) < 0.001f)
                return;

            sampleRate = value;
            dirty = true;
            valid = false;
        }

        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    public void setOrder(int newOrder)
    {
        try
        {
            // Compares with the stored, adjusted order, so repeating a request that was clamped or
            // rounded still resets the coefficients.
            if (order == newOrder)
                return;

            dirty = true;
            valid = false;

            // Clamps to 11..121 and forces the value odd: 20 becomes 21 with 11 coefficients, 4
            // becomes 11 with 6, and 200 becomes 121 with 61.
            order = Math.max(11, newOrder);
            order = Math.min(121, order);
            int limit;

            if (order % 2 == 0)
                order += 1;

            limit = 1 + order / 2;
            coefficients = new float[limit];
            // Entry 0 is 1 and the rest are 0, an identity kernel until computeCoefficients runs.
            coefficients[0] = 1f;
        }

        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
}
