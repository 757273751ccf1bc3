/*
 * Reads a SEG-Y file in two steps: open loads the text and binary headers and derives the trace
 * count, and populateEnsemble reads a run of traces with one seek into a byte buffer, turning
 * header bytes into dictionary entries through the Segy_Dictionary and samples into floats.
 * ByteBuffer's default big-endian order serves every multi-byte read, and every trace is taken to
 * hold the binary header's sample count.
 */
package com.SoldeBex.Seismic.Segy;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * One SEG-Y file (rev 1, big-endian, IBM or IEEE samples), read by blocks of traces into ensembles.
 */
public class Segy
{
    static final int TextHeaderSize = 3200;
    static final int BinaryHeaderSize = 400;
    static final int TraceHeaderSize = 240;

    // Byte offsets in the trace header
    static final int TraceSequenceLineOffset = 0;
    static final int TraceSequenceFileOffset = 4;
    static final int TraceIdentificationOffset = 28;
    static final int ElevationScalarOffset = 68;
    static final int CoordinateScalarOffset = 70;
    static final int DelayTimeOffset = 108;
    static final int SampleCountOffset = 114;
    static final int SampleIntervalOffset = 116;

    static final short FormatIBM = 1;
    static final short FormatIEEE = 5;

    protected String fileName;
    protected byte[] ebcdic = new byte[TextHeaderSize];
    protected byte[] header = new byte[BinaryHeaderSize];
    protected long traceCount = 0;
    protected Segy_Dictionary dictionary = new Segy_Dictionary();
    protected ByteBuffer sequentialBuffer;

    // Reads the text and binary headers and counts the traces
    public void open(String fileName) throws IOException
    {
        try (RandomAccessFile file = new RandomAccessFile(fileName, "r"))
        {
            file.readFully(ebcdic);
            file.readFully(header);
            this.fileName = fileName;
            // Integer division drops a trailing partial trace: with 1000 samples, 4240 bytes a
            // trace, a data part of 8500 bytes counts as 2.
            traceCount = (file.length() - TextHeaderSize - BinaryHeaderSize) / bytesPerTrace();
        }
    }

    public void setSegyDictionary(Segy_Dictionary dictionary)
    {
        this.dictionary = dictionary;
    }

    public long traceCount()
    {
        return traceCount;
    }

    public byte[] ebcdicBytes()
    {
        return ebcdic;
    }

    public byte[] headerBytes()
    {
        return header;
    }

    public int samplesPerTrace()
    {
        return ByteBuffer.wrap(header).getShort(Segy_FileHeader.Entry.SamplesPerTrace.ByteOffset) & 0xffff;
    }

    // Both sample formats take four bytes a sample
    public int bytesPerTrace()
    {
        return TraceHeaderSize + 4 * samplesPerTrace();
    }

    // Blocks are read into this buffer (from its start) when it is large enough; the caller may rewrite and save them
    public void setBufferForSequentialRead(ByteBuffer buffer)
    {
        sequentialBuffer = buffer;
    }

    // Appends count traces from firstTrace on: their dictionary header values and/or their samples
    public void populateEnsemble(Ensemble ensemble, int firstTrace, int count, boolean readHeaders, boolean readSamples) throws IOException
    {
        // Entries are added before the count check, so a call with no traces still prepares the
        // ensemble's dictionary.
        int[] indices = new int[dictionary.entries.size()];
        for (int i = 0; readHeaders && i < indices.length; i++)
        {
            Segy_Dictionary.Entry entry = dictionary.entries.get(i);
            indices[i] = ensemble.dictionary().addEntry(entry.Table, entry.Column, entry.MemoryType);
        }
        if (count <= 0) return;

        int size = bytesPerTrace();
        int samples = samplesPerTrace();
        ByteBuffer binary = ByteBuffer.wrap(header);
        boolean ieee = binary.getShort(Segy_FileHeader.Entry.FormatCode.ByteOffset) == FormatIEEE;
        float fileInterval = (binary.getShort(Segy_FileHeader.Entry.SampleIntervalMicro.ByteOffset) & 0xffff) / 1000.0f;

        ByteBuffer bytes = sequentialBuffer;
        // The shared buffer is used only when big enough, and its backing array is filled from
        // index 0 whatever its position, so it has to be array-backed.
        if (bytes == null || bytes.capacity() < count * size) bytes = ByteBuffer.allocate(count * size);
        try (RandomAccessFile file = new RandomAccessFile(fileName, "r"))
        {
            file.seek(TextHeaderSize + BinaryHeaderSize + (long) firstTrace * size);
            file.readFully(bytes.array(), 0, count * size);
        }

        float[] values = new float[samples];
        for (int t = 0; t < count; t++)
        {
            int start = t * size;
            EnsembleTrace trace = ensemble.addTrace();
            for (int i = 0; readHeaders && i < indices.length; i++)
            {
                Segy_Dictionary.Entry entry = dictionary.entries.get(i);
                // Entries marked invalid get their default value instead of bytes from the trace.
                trace.header().putDouble(indices[i], entry.Valid ? entry.read(bytes, start) : entry.DefaultValue);
            }
            if (!readSamples) continue;
            for (int s = 0; s < samples; s++)
            {
                int bits = bytes.getInt(start + TraceHeaderSize + 4 * s);
                // Only format code 5 is read as IEEE; every other code goes through the IBM
                // conversion.
                values[s] = ieee ? Float.intBitsToFloat(bits) : ibmToFloat(bits);
            }
            // insertArray copies the values, so the one scratch array can be refilled for the next
            // trace.
            trace.data().insertArray(values, samples);
            int interval = bytes.getShort(start + SampleIntervalOffset) & 0xffff;
            // The trace header interval is divided by 1000, so 2000 becomes 2.0; a zero falls back
            // to the binary header's interval.
            trace.data().setSampleInterval(interval > 0 ? interval / 1000.0f : fileInterval);
            trace.data().setFirstSampleCoord(bytes.getShort(start + DelayTimeOffset));
        }
    }

    // IBM System/360 single precision: sign, base-16 exponent biased by 64, 24-bit fraction
    static float ibmToFloat(int bits)
    {
        int fraction = bits & 0x00ffffff;
        if (fraction == 0) return 0.0f;
        int exponent = ((bits >>> 24) & 0x7f) - 64;
        // Bits 0x41100000 give fraction 2^20 and exponent 1, so scalb yields 2^20 times 2^(4-24),
        // which is 1.0; a zero fraction returns 0 whatever the sign and exponent.
        float value = (float) Math.scalb((double) fraction, 4 * exponent - 24);
        return bits < 0 ? -value : value;
    }
}
