package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Writes ensembles to a SEG-Y file (big-endian IEEE floats, fixed sample count): text and binary headers,
 * then each trace's 240-byte header and samples.
 */
public class SeismicWriter {
    public SeismicWriter(String path, int sampleCount) {
        this.path = path;
        this.sampleCount = sampleCount;
    }

    /** Creates the file and writes the headers: the title, key name and ensemble count go into the text header. */
    public void open(String title, String keyName, int ensembleCount) throws Exception {
        file = new RandomAccessFile(path, "rw");
        file.setLength(0);
        byte[] text = new byte[3200];
        Arrays.fill(text, (byte) ' ');
        putText(text, 0, "C 1 " + title);
        putText(text, 80, "C 2 " + keyName + " " + ensembleCount);
        file.write(text);
        ByteBuffer header = ByteBuffer.allocate(400);
        header.putShort(20, (short) sampleCount);
        header.putShort(24, (short) 5);
        file.write(header.array());
    }

    /** Appends every trace of the ensemble under the ensemble number, with the inline and crossline numbers. */
    public void writeEnsemble(Ensemble ensemble, int ensembleNumber, int inline, int crossline) throws Exception {
        ByteBuffer buffer = ByteBuffer.allocate(240 + 4 * sampleCount);
        float[] samples = new float[sampleCount];
        for (int t = 0; t < ensemble.traceCount(); t++) {
            EnsembleTrace trace = ensemble.trace(t);
            short interval = (short) Math.round(trace.data().getSampleInterval() * 1000.0);
            if (traceCount == 0) {
                file.seek(3216);
                file.writeShort(interval);
                file.seek(file.length());
            }
            traceCount++;
            Arrays.fill(samples, 0.0f);
            trace.data().copyToArray(samples);
            buffer.clear();
            buffer.put(new byte[240]);
            buffer.putInt(0, traceCount);
            buffer.putInt(8, ensembleNumber);
            buffer.putInt(12, t + 1);
            buffer.putShort(114, (short) sampleCount);
            buffer.putShort(116, interval);
            buffer.putInt(188, inline);
            buffer.putInt(192, crossline);
            for (float sample : samples) {
                buffer.putFloat(sample);
            }
            file.write(buffer.array());
        }
    }

    public void close() throws Exception {
        file.close();
    }

    protected void putText(byte[] text, int offset, String line) {
        byte[] bytes = line.getBytes();
        System.arraycopy(bytes, 0, text, offset, Math.min(bytes.length, 80));
    }

    protected final String path;
    protected final int sampleCount;
    protected RandomAccessFile file;
    protected int traceCount = 0;
}
