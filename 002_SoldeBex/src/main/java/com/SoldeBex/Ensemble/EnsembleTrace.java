/*
 * Holds one trace of an ensemble: header values addressed by the indices of an
 * EnsembleHeaderDictionary, float samples with their timing, and public static-shift fields, plus
 * plain records for geometry, picking and painting. Header reads the dictionary on every store and
 * on string reads, so a trace must only be written through indices of the dictionary it was built
 * with. createCopy binds a copy to another dictionary. Samples keeps the first sample time apart
 * from the shifts added to it.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;

import java.awt.Color;
import java.io.Serializable;

/**
 * One trace of an ensemble: its header values (indexed by the entries of the
 * ensemble's dictionary), its samples and the static-shift bookkeeping.
 */
public class EnsembleTrace implements Serializable
{
    /**
     * The id and the shift fields are copied one by one in createCopy, so a new field here also
     * needs a line there.
     */
    public int StackTraceID = -9999;
    public boolean ShiftsOK = false;
    public float ShiftTT = 0.0F;
    public float ShiftVel = 0.0F;
    public float ShiftDT = 0.0F;
    public float ShiftUpholeCorrection = 0.0F;

    /**
     * Bound to the dictionary given to the constructor; header() hands it out only as a
     * Column_Abstract.
     */
    protected Header header;
    protected Samples data = new Samples();

    EnsembleTrace(EnsembleHeaderDictionary dictionary)
    {
        header = new Header(dictionary);
    }

    public Column_Abstract header()
    {
        return header;
    }

    public Samples data()
    {
        return data;
    }

    /**
     * A trace read with headers only never gets samples inserted, so its count stays 0 and this is
     * false.
     */
    public boolean hasData()
    {
        return data.length() > 0;
    }

    // A trace is okay when none of its samples is NaN or infinite
    public boolean traceOkay()
    {
        // Only the first count values are checked, so an empty trace counts as okay.
        for (int i = 0; i < data.count; i++)
        {
            if (Float.isNaN(data.values[i]) || Float.isInfinite(data.values[i])) return false;
        }
        return true;
    }

    // A copy whose header belongs to the given dictionary
    EnsembleTrace createCopy(EnsembleHeaderDictionary dictionary)
    {
        // Header values are copied by position, so the given dictionary needs the same entries at
        // the same indices, as one from createExactCopy has; both the header array and the sample
        // array of the copy are new, so edits to it do not reach this trace.
        EnsembleTrace copy = new EnsembleTrace(dictionary);
        copy.header.values = header.values.clone();
        copy.data.insertArray(data.values, data.count);
        copy.data.sampleInterval = data.sampleInterval;
        copy.data.firstSampleCoord = data.firstSampleCoord;
        // Shifts are carried over apart from the first sample time, so
        // getFirstSampleCoord_WithShifts gives the same result on both traces.
        copy.data.shifts = data.shifts;
        copy.StackTraceID = StackTraceID;
        copy.ShiftsOK = ShiftsOK;
        copy.ShiftTT = ShiftTT;
        copy.ShiftVel = ShiftVel;
        copy.ShiftDT = ShiftDT;
        copy.ShiftUpholeCorrection = ShiftUpholeCorrection;
        return copy;
    }

    /**
     * Header values, one per dictionary entry. Values are kept as doubles and
     * rounded to the entry's preferred type when stored; entries added after the
     * trace was created read as 0 until written.
     */
    protected static class Header extends Column_Abstract implements Serializable
    {
        protected EnsembleHeaderDictionary dictionary;
        protected double[] values = new double[0];

        Header(EnsembleHeaderDictionary dictionary)
        {
            this.dictionary = dictionary;
        }

        protected double value(int index)
        {
            // Indices past the array, such as entries added to the dictionary after this trace was
            // last written, read as 0.
            if (index >= values.length) return 0.0;
            return values[index];
        }

        protected void store(int index, double value)
        {
            // The array grows to at least the dictionary size, so one allocation covers later
            // entries: with 5 entries and 3 values, storing index 3 gives an array of 5.
            if (index >= values.length)
            {
                double[] grown = new double[Math.max(index + 1, dictionary.size())];
                System.arraycopy(values, 0, grown, 0, values.length);
                values = grown;
            }
            // Rounding happens here, not on read: an Int entry given 2.5 keeps 3.0, a Short entry
            // given 40000 keeps -25536 because the rounded long is narrowed to 16 bits, and an
            // index unknown to the dictionary is kept as a double.
            switch (dictionary.typeOf(index))
            {
                case Int:
                    values[index] = (int) Math.round(value);
                    break;
                case Short:
                    values[index] = (short) Math.round(value);
                    break;
                case Float:
                    values[index] = (float) value;
                    break;
                default:
                    values[index] = value;
                    break;
            }
        }

        @Override
        public int getInt(int index)
        {
            return (int) Math.round(value(index));
        }

        @Override
        public double getDouble(int index)
        {
            return value(index);
        }

        @Override
        public float getFloat(int index)
        {
            return (float) value(index);
        }

        @Override
        public String getString(int index)
        {
            // The text follows the entry's type, so an Int entry holding 3.0 prints as 3.
            DataType type = dictionary.typeOf(index);
            if (type == DataType.Int || type == DataType.Short) return Integer.toString(getInt(index));
            if (type == DataType.Float) return Float.toString(getFloat(index));
            return Double.toString(getDouble(index));
        }

        @Override
        public boolean getBool(int index)
        {
            return value(index) != 0.0;
        }

        @Override
        public void putInt(int index, int value)
        {
            // Every put method goes through store, so the value is widened to double and then
            // rounded to the entry's type.
            store(index, value);
        }

        @Override
        public void putDouble(int index, double value)
        {
            store(index, value);
        }

        @Override
        public void putFloat(int index, float value)
        {
            store(index, value);
        }
    }

    /**
     * The samples of a trace with their sample interval and the time of the
     * first sample; shifts added later are kept apart from that time.
     */
    public static class Samples implements Serializable
    {
        protected float[] values = new float[0];
        protected int count = 0;
        protected float sampleInterval = 1.0F;
        protected float firstSampleCoord = 0.0F;
        protected float shifts = 0.0F;

        public int length()
        {
            return count;
        }

        public void copyToArray(float[] target)
        {
            // At most count values and at most the target's length are copied; target values past
            // count keep what they held.
            System.arraycopy(values, 0, target, 0, Math.min(count, target.length));
        }

        // Replaces the samples with the first n values of the source
        public void insertArray(float[] source, int n)
        {
            // The array is reallocated only when the length changes; when n exceeds the source
            // length, the values past it keep their earlier contents, which are zeros in a new
            // array.
            if (values.length != n) values = new float[n];
            System.arraycopy(source, 0, values, 0, Math.min(n, source.length));
            count = n;
        }

        public float getSampleInterval()
        {
            return sampleInterval;
        }

        public void setSampleInterval(float sampleInterval)
        {
            this.sampleInterval = sampleInterval;
        }

        public void setFirstSampleCoord(float firstSampleCoord)
        {
            this.firstSampleCoord = firstSampleCoord;
        }

        public void addShiftToFirstSampleCoord(float shift)
        {
            // Shifts add up apart from firstSampleCoord, so setting the first sample time again
            // keeps them: a first time of 10 with shifts of 2 and -0.5 gives 11.5.
            shifts += shift;
        }

        public float getFirstSampleCoord_WithShifts()
        {
            return firstSampleCoord + shifts;
        }
    }

    public static class GeometryError implements Serializable
    {
        public boolean Killed = false;
        public boolean CoordsOK = false;
        public double ShotX = 0.0;
        public double ShotY = 0.0;
        public double ReceiverX = 0.0;
        public double ReceiverY = 0.0;
        public double Offset = 0.0;
        public double Azimuth = 0.0;
        public int Branch = 0;
        public float Pick = -9999.0F;
        public float[] ShotDelayTime = new float[10];
        public float[] ReceiverDelayTime = new float[10];
        public double ShotDeltaX = 0.0;
        public double ShotDeltaY = 0.0;
        public double ReceiverDeltaX = 0.0;
        public double ReceiverDeltaY = 0.0;
        public double InitialShotDeltaX = 0.0;
        public double InitialShotDeltaY = 0.0;
        public double InitialReceiverDeltaX = 0.0;
        public double InitialReceiverDeltaY = 0.0;
        public int ErrorStickPixelX = -9999;
        public int ErrorStickPixelY = -9999;

        public void clear()
        {
            // Only the kill flag and the current deltas are reset; coordinates, offset, azimuth,
            // pick, delay times and initial deltas keep their values.
            this.Killed = false;
            this.ShotDeltaX = 0.0;
            this.ShotDeltaY = 0.0;
            this.ReceiverDeltaX = 0.0;
            this.ReceiverDeltaY = 0.0;
        }

        public void prepOffAz()
        {
            this.CoordsOK = true;
            double deltax = this.ReceiverX - this.ShotX;
            double deltay = this.ReceiverY - this.ShotY;
            // The tiny term keeps the square root above zero when shot and receiver coincide, and
            // offsets of 0.01 or less keep azimuth 0; shot (0,0) and receiver (3,4) give offset 5
            // and azimuth about 0.927 radians.
            this.Offset = Math.sqrt(deltax * deltax + deltay * deltay + 1e-40);
            this.Azimuth = 0.0D;
            if (this.Offset > 0.01D) this.Azimuth = Math.atan2(deltay, deltax);
        }
    }

    public static class AutoPickData implements Serializable
    {
        public boolean GoodEdge = false;
        public boolean PickValid = false;
        public boolean SetToKilled = false;
    }

    public static class DelayTimePickError implements Serializable
    {
        public float PickError = -9999.0F;
        public int Branch = 0;
    }

    public static class PaintInfo implements Serializable
    {
        public float WiggleScalar = 1.0F;
        public int PixelX = -999999;
        public boolean Visible = false;
        public boolean DataOK = false;
        public boolean InsideViewport = false;
        public boolean ShowBranch = false;
        public boolean ShowTrace = true;
        public double ScaleY;
        public double ShiftY;
        public double InverseScaleY;
        public double InverseShiftY;
        public boolean ColorOverride = false;
        public Color OverrideColor = null;
        public double WorldX;
    }
}
