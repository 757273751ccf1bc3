/*
 * Writes a SEG-Y file in two steps: prepareFile replaces the file with the 40-line text header and
 * the binary header, then each appendEnsemble call adds one ensemble's traces to the end of the
 * file. Each trace gets its sequence, sample count and interval fields, the values of the valid
 * dictionary entries taken from the ensemble trace header, and its samples as IBM floats.
 * tracesWritten is shared between the calls: prepareFile resets it and appendEnsemble keeps
 * counting across ensembles, so prepareFile must run first.
 */
package com.SoldeBex.Seismic.Segy;

import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Tools.Tools_ByteArray;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Writes a SEG-Y file (rev 1, IBM samples): the file headers, then ensembles with the dictionary's trace header entries.
 */
public class Segy_Exporter
{
    public String FileName;
    /**
     * Sample interval in milliseconds; the headers store it in microseconds, so 2.0 is written as
     * 2000.
     */
    public float OutputDigi;
    /**
     * Each trace is written with this many samples, taking exactly 4 bytes per sample.
     */
    public int OutputSampleCount;
    public Segy_Dictionary Dictionary = new Segy_Dictionary();

    protected int tracesWritten = 0;

    // Writes the text and binary headers, replacing the file
    public void prepareFile() throws IOException
    {
        StringBuilder text = new StringBuilder();
        for (int line = 1; line <= 40; line++)
        {
            text.append(String.format("%-80s", String.format("C%2d", line)));
        }
        ByteBuffer binary = ByteBuffer.allocate(Segy.BinaryHeaderSize);
        short interval = (short) Math.round(1000.0f * OutputDigi);
        // ByteBuffer is big-endian by default, as SEG-Y expects; the offsets count from the start
        // of the binary header.
        binary.putShort(Segy_FileHeader.Entry.SampleIntervalMicro.ByteOffset, interval);
        binary.putShort(Segy_FileHeader.Entry.SampleIntervalMicroOriginal.ByteOffset, interval);
        binary.putShort(Segy_FileHeader.Entry.SamplesPerTrace.ByteOffset, (short) OutputSampleCount);
        binary.putShort(Segy_FileHeader.Entry.SamplesPerTraceOriginal.ByteOffset, (short) OutputSampleCount);
        binary.putShort(Segy_FileHeader.Entry.FormatCode.ByteOffset, Segy.FormatIBM);
        binary.putShort(Segy_FileHeader.Entry.Revision.ByteOffset, (short) 0x0100);
        binary.putShort(Segy_FileHeader.Entry.FixedLengthTraces.ByteOffset, (short) 1);
        try (FileOutputStream out = new FileOutputStream(FileName))
        {
            // IBM037 is an EBCDIC charset with one byte per character, so the text header is 40 ×
            // 80 = 3200 bytes.
            out.write(text.toString().getBytes(Charset.forName("IBM037")));
            out.write(binary.array());
        }
        // Sequence numbers restart with the new file.
        tracesWritten = 0;
    }

    // Appends the ensemble's traces; resampled to OutputDigi from time 0 when asked, else their samples as they are
    public void appendEnsemble(Ensemble ensemble, boolean resample) throws IOException
    {
        // Every trace has the same length, header plus 4 bytes per sample; 1000 samples give
        // TraceHeaderSize + 4000 bytes, and the whole ensemble is built in one buffer.
        int size = Segy.TraceHeaderSize + 4 * OutputSampleCount;
        ByteBuffer bytes = ByteBuffer.allocate(ensemble.traceCount() * size);
        int[] indices = new int[Dictionary.entries.size()];
        for (int i = 0; i < indices.length; i++)
        {
            Segy_Dictionary.Entry entry = Dictionary.entries.get(i);
            // Each entry's ensemble column is looked up once per ensemble; a negative index means
            // the ensemble has no such column.
            indices[i] = ensemble.dictionary().getEntryIndex(entry.Table, entry.Column);
        }
        float[] values = new float[OutputSampleCount];
        byte[] ibm = new byte[4 * OutputSampleCount];
        CubicTraceInterpolator interpolator = new CubicTraceInterpolator();
        for (int t = 0; t < ensemble.traceCount(); t++)
        {
            EnsembleTrace trace = ensemble.trace(t);
            int start = t * size;
            tracesWritten++;
            // The running count serves as both sequence numbers and continues from the previous
            // ensemble.
            bytes.putInt(start + Segy.TraceSequenceLineOffset, tracesWritten);
            bytes.putInt(start + Segy.TraceSequenceFileOffset, tracesWritten);
            bytes.putShort(start + Segy.TraceIdentificationOffset, (short) 1);
            bytes.putShort(start + Segy.SampleCountOffset, (short) OutputSampleCount);
            bytes.putShort(start + Segy.SampleIntervalOffset, (short) Math.round(1000.0f * OutputDigi));
            for (int i = 0; i < indices.length; i++)
            {
                Segy_Dictionary.Entry entry = Dictionary.entries.get(i);
                // Entries not placed in the file (Valid false) and columns the ensemble lacks are
                // left as zero bytes.
                if (entry.Valid && indices[i] >= 0) entry.write(bytes, start, trace.header().getDouble(indices[i]));
            }
            // The array is reused for every trace, so it is cleared before being filled again.
            Arrays.fill(values, 0.0f);
            if (resample)
            {
                interpolator.prepareInput(trace);
                // Samples at times 0, OutputDigi, 2·OutputDigi and so on.
                interpolator.interpolate(values, 0.0f, OutputDigi);
            }
            else
            {
                trace.data().copyToArray(values);
                // Without resampling, the time of the first sample is kept as the delay, rounded
                // to a whole number.
                bytes.putShort(start + Segy.DelayTimeOffset, (short) Math.round(trace.data().getFirstSampleCoord_WithShifts()));
            }
            Tools_ByteArray.convertFloatToIBM(ibm, values, OutputSampleCount);
            System.arraycopy(ibm, 0, bytes.array(), start + Segy.TraceHeaderSize, ibm.length);
        }
        // Opened in append mode, so the headers written by prepareFile stay in front.
        try (FileOutputStream out = new FileOutputStream(FileName, true))
        {
            out.write(bytes.array());
        }
    }
}
