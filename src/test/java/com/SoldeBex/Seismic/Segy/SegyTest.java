/*
 * Round-trips a small SEG-Y file: Segy_Exporter writes two ensembles and Segy reads a slice back,
 * checking counts, sizes, samples and header entries. The file is then patched in place and
 * reopened, so the second read sees IEEE samples and a coordinate scalar.
 */
package com.SoldeBex.Seismic.Segy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SegyTest
{
    @TempDir
    File folder;

    /**
     * Trace t gets shot X 1000 + 10t and samples 1.5(t+1), -2.25, 0.15625 and the shot number. All
     * of these are exact in both IBM and IEEE single precision, so plain equality holds after the
     * round trip.
     */
    static Ensemble ensemble(int firstShot, int traces)
    {
        Ensemble ensemble = new Ensemble();
        int shotX = ensemble.dictionary().addEntry(Ensemble.ShotTable, "X", DataType.Double);
        int record = ensemble.dictionary().addEntry(Ensemble.TraceTable, "Record", DataType.Int);
        for (int t = 0; t < traces; t++)
        {
            EnsembleTrace trace = ensemble.addTrace();
            trace.header().putDouble(shotX, 1000 + 10 * t);
            trace.header().putInt(record, firstShot);
            trace.data().insertArray(new float[] { 1.5f * (t + 1), -2.25f, 0.15625f, firstShot }, 4);
        }
        return ensemble;
    }

    @Test
    void exportedEnsemblesReadBackWithTheirHeaderEntriesInIbmAndIeee() throws Exception
    {
        String path = new File(folder, "out.sgy").getPath();
        Segy_Exporter exporter = new Segy_Exporter();
        exporter.FileName = path;
        exporter.OutputDigi = 2.0f;
        exporter.OutputSampleCount = 4;
        // The reader's dictionary below repeats these arguments, so Record is read from where it
        // was written.
        exporter.Dictionary.addEntry(Ensemble.TraceTable, "Record", DataType.Int, DataType.Int, 8, Segy_Dictionary.Modification.None, 1);
        exporter.prepareFile();
        exporter.appendEnsemble(ensemble(7, 2), false);
        // Two ensembles of 2 and 1 traces give the 3 traces counted below.
        exporter.appendEnsemble(ensemble(8, 1), false);

        Segy segy = new Segy();
        segy.open(path);
        assertEquals(3, segy.traceCount());
        assertEquals(4, segy.samplesPerTrace());
        // 256 is the 240-byte SEG-Y trace header plus 4 samples of 4 bytes.
        assertEquals(256, segy.bytesPerTrace());

        Segy_Dictionary dictionary = new Segy_Dictionary();
        dictionary.addEntry(Ensemble.TraceTable, "Record", DataType.Int, DataType.Int, 8, Segy_Dictionary.Modification.None, 1);
        // Weight is not in the file, so it takes this default.
        dictionary.getEntry_Create(Ensemble.TraceTable, "Weight").DefaultValue = 0.5;
        segy.setSegyDictionary(dictionary);
        Ensemble read = new Ensemble();
        // Reads 2 traces from file trace 1: the second trace of shot 7 (X 1010, first sample 1.5 *
        // 2 = 3.0) and the only trace of shot 8.
        segy.populateEnsemble(read, 1, 2, true, true);
        assertEquals(2, read.traceCount());
        float[] samples = new float[4];
        read.trace(0).data().copyToArray(samples);
        assertEquals(3.0f, samples[0]);
        assertEquals(-2.25f, samples[1]);
        assertEquals(0.15625f, samples[2]);
        assertEquals(7.0f, samples[3]);
        assertEquals(2.0f, read.trace(1).data().getSampleInterval());
        int shotX = read.dictionary().getEntryIndex(Ensemble.ShotTable, "X");
        int record = read.dictionary().getEntryIndex(Ensemble.TraceTable, "Record");
        assertEquals(1010.0, read.trace(0).header().getDouble(shotX));
        assertEquals(8, read.trace(1).header().getInt(record));
        assertEquals(0.5, read.trace(1).header().getDouble(read.dictionary().getEntryIndex(Ensemble.TraceTable, "Weight")));

        // IEEE samples (format 5) and a coordinate scalar of -10 on the first trace
        try (RandomAccessFile file = new RandomAccessFile(path, "rw"))
        {
            // The binary header follows the 3200-byte text header, and trace headers start at
            // 3600. So 3600 + 70 is trace 0's coordinate scalar and 3600 + 240 is its first
            // sample.
            file.seek(3200 + Segy_FileHeader.Entry.FormatCode.ByteOffset);
            file.writeShort(5);
            file.seek(3600 + 70);
            file.writeShort(-10);
            file.seek(3600 + 240);
            // writeFloat stores the IEEE bits big-endian, the byte order SEG-Y uses.
            file.writeFloat(0.1f);
        }
        // Reopening rereads the headers so format 5 applies.
        segy.open(path);
        ByteBuffer buffer = ByteBuffer.allocate(3 * 256);
        segy.setBufferForSequentialRead(buffer);
        read.clearTraces(true);
        segy.populateEnsemble(read, 0, 3, true, true);
        read.trace(0).data().copyToArray(samples);
        assertEquals(0.1f, samples[0]);
        // Trace 0 stored X 1000; the scalar -10 divides it by 10.
        assertEquals(100.0, read.trace(0).header().getDouble(read.dictionary().getEntryIndex(Ensemble.ShotTable, "X")));
        // After the read the buffer holds three traces of 256 bytes each; offset 4 in the third
        // one, SEG-Y's trace sequence number in the file, is 3.
        assertEquals(3, buffer.getInt(2 * 256 + 4));
    }
}
