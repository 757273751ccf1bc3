package com.SoldeBex.Seismic.Segy;

/**
 * The 400-byte binary file header of a SEG-Y file (rev 1), which follows the 3200-byte text header.
 */
public class Segy_FileHeader
{
    /** The values of the header, each at its byte offset from the start of the binary header (big-endian). */
    public enum Entry
    {
        JobID(0),
        LineNumber(4),
        ReelNumber(8),
        EnsembleTraceCount(12),
        EnsembleTraceCountAuxiliary(14),
        SampleIntervalMicro(16),
        SampleIntervalMicroOriginal(18),
        SamplesPerTrace(20),
        SamplesPerTraceOriginal(22),
        FormatCode(24),
        TracesPerEnsembleExpected(26),
        Units(54),
        Revision(300),
        FixedLengthTraces(302);

        public final int ByteOffset;

        Entry(int byteOffset)
        {
            ByteOffset = byteOffset;
        }
    }
}
