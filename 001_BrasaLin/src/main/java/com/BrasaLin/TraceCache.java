/*
 * Reads a binary index file at construction and maps each IndexEntry by its two integer keys.
 * Later calls read the matching block of fixed-size trace records from a companion data file into
 * an Ensemble. Each record's 16-bit samples are scaled to floats through a reusable scratch array.
 * The floats are stored in a new trace together with its sample interval, first sample coordinate
 * and one integer header value. containsEntry guards lookups, and errors go to ExceptionMonitor
 * instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class TraceCache
{
    /**
     * Filled from entries only after the whole index is read, and keyed by the pair (firstKey,
     * secondKey).
     */
    protected HashMap_Integers<IndexEntry> entryMap = new HashMap_Integers<IndexEntry>();
    protected ArrayList<IndexEntry> entries = new ArrayList<IndexEntry>();
    protected String basePath = "";
    protected String dataPath = "";
    protected String indexPath = "";
    protected int sampleCount;
    /**
     * Byte length of one trace record in the data file, read from the index header; every file and
     * buffer offset in loadTraces is a multiple of it.
     */
    protected int recordSize;
    /**
     * Scratch space for one trace's scaled samples, reused across traces and calls on this
     * instance.
     */
    protected float[] sampleBuffer = new float[1000];
    private static final String[] strings;

    static {
        final String[] encoded = { "", "", "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] charArray = encoded[n].toCharArray();
            for (int i = 0, length = charArray.length; i < length; i++) {
                charArray[i] = (char)(charArray[i] ^ ((i % 5 == 0) ? 92 : ((i % 5 == 1) ? 90 : ((i % 5 == 2) ? 59 : ((i % 5 == 3) ? 29 : 58)))));
            }
            decoded[n] = new String(charArray).intern();
        }
        strings = decoded;
    }
    
    /**
     * True only once the index header and every entry have been read and mapped without an
     * exception.
     */
    public boolean isLoaded() {
        return this.loaded;
    }
    
    protected boolean loaded = false;
    
    public TraceCache(final String filepath) {
        RandomAccessFile file = null;
        try {
            this.basePath = filepath;
            this.dataPath = String.valueOf(this.basePath) + strings[5];
            this.indexPath = String.valueOf(this.basePath) + strings[4];
            boolean exists = Tools_FileSystem.exists_file(this.dataPath);
            // Outside debug mode both the data and the index file must exist; with
            // DebugFlags.enabled only the data file is checked.
            if (!DebugFlags.enabled) {
                if (!exists) {
                    return;
                }
                exists = Tools_FileSystem.exists_file(this.indexPath);
            }
            if (!exists) {
                return;
            }
            file = new RandomAccessFile(this.indexPath, strings[1]);
            // Index layout, read as big-endian ints by RandomAccessFile: marker, sample count,
            // record size, entry count, then the entries, each parsed by IndexEntry from the
            // current position.
            final int marker = file.readInt();
            if (DebugFlags.enabled) {
                return;
            }
            // the index file starts with the format marker 1000
            if (marker != 1000) {
                file.close();
                return;
            }
            this.sampleCount = file.readInt();
            this.recordSize = file.readInt();
            final int count = file.readInt();
            // A truncated index makes a read throw; the catch below reports it and loaded stays
            // false.
            for (int n = 0; n < count; ++n) {
                this.entries.add(new IndexEntry(file));
            }
            file.close();
            for (final IndexEntry entry : this.entries) {
                this.entryMap.put(entry, entry.firstKey, entry.secondKey);
            }
            this.loaded = true;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            try {
                // Closes the file when an exception came between opening it and the normal close
                // calls.
                if (file != null) {
                    file.close();
                }
            }
            catch (Exception e) {
                ExceptionMonitor.add(e);
            }
        }
    }
    
    public void loadTraces(final Ensemble ensemble, final int firstKey, final int secondKey) {
        try {
            // Outside debug mode an unknown key pair adds nothing to the ensemble.
            if (!DebugFlags.enabled && !this.containsEntry(firstKey, secondKey)) {
                return;
            }
            final IndexEntry indexEntry = this.entryMap.get(firstKey, secondKey);
            // Example: traceCount 3 and recordSize 4040 need 12120 bytes, so the shared buffer is
            // requested with 22120, and reading starts at byte firstRecord * 4040 of the data
            // file.
            final ByteBuffer buffer = ByteBuffer_Shared.buffer(0, indexEntry.traceCount * this.recordSize + 10000);
            final RandomAccessFile file = new RandomAccessFile(this.dataPath, strings[1]);
            file.seek(indexEntry.firstRecord * this.recordSize);
            file.read(buffer.array(), 0, indexEntry.traceCount * this.recordSize);
            file.close();
            // One Int dictionary entry per call; its index is where each new trace stores its
            // header value.
            final int entryIndex = ensemble.dictionary().addEntry(strings[3], strings[2], DataType.Int);
            for (int i = 0; i < indexEntry.traceCount; ++i) {
                // record layout: keys at 0 and 4, header value at 8, sample count at 12,
                // interval at 16, first sample coordinate at 20, scale divisor at 24, samples from 40
                final int recordOffset = i * this.recordSize;
                final int headerValue = buffer.getInt(recordOffset + 8);
                final int recordFirstKey = buffer.getInt(recordOffset + 0);
                final int recordSecondKey = buffer.getInt(recordOffset + 4);
                if (DebugFlags.enabled) {
                    return;
                }
                // Every record must carry the requested key pair; a mismatch throws, but traces
                // added in earlier iterations stay in the ensemble.
                if (recordFirstKey != firstKey || recordSecondKey != secondKey) {
                    throw new Exception(strings[0]);
                }
                final int samples = buffer.getInt(recordOffset + 12);
                // The stored float is a divisor: for example 1000.0 gives scale 0.001, so a raw
                // sample of 2500 becomes 2.5.
                final float scale = 1.0f / buffer.getFloat(recordOffset + 24);
                final float sampleInterval = buffer.getFloat(recordOffset + 16);
                final float firstSampleCoord = buffer.getFloat(recordOffset + 20);
                final int dataOffset = recordOffset + 40;
                // Example: 1200 samples against the initial 1000-float array allocates 1300
                // floats, leaving room for slightly longer traces later.
                if (this.sampleBuffer.length < samples) {
                    this.sampleBuffer = new float[samples + 100];
                }
                int j = 0;
                while (j < samples) {
                    // Samples are signed 16-bit values, two bytes apart, starting 40 bytes into
                    // the record.
                    this.sampleBuffer[j] = scale * buffer.getShort(dataOffset + 2 * j);
                    ++j;
                }
                final EnsembleTrace trace = ensemble.addTrace();
                // samples is passed as the length because the scratch array can be longer and
                // still hold values from an earlier trace.
                trace.data().insertArray(this.sampleBuffer, samples);
                trace.data().setSampleInterval(sampleInterval);
                trace.data().setFirstSampleCoord(firstSampleCoord);
                trace.header().putInt(entryIndex, headerValue);
            }
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }
    
    /**
     * Any exception from the map is reported and treated as absent.
     */
    public boolean containsEntry(final int firstKey, final int secondKey) {
        try {
            return this.entryMap.containsKey(firstKey, secondKey);
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return false;
        }
    }
}
