/*
 * Builds a regular inline/crossline grid from the project trace table and writes it out twice as
 * SEG-Y. The trace table is read in batches of 10000 rows. Each batch runs through the worker
 * sequence, and every trace is resampled onto a fixed 600-sample, 4 ms axis and summed into a
 * per-bin accumulator keyed by inline and crossline. The inline and crossline extremes seen in
 * that first pass define the rectangle walked in the second pass. That pass writes identical
 * headers to both files: one file gets the summed bin values, the other gets the trace that the
 * first registered volume holds at each bin's world position. Setting stopRequested ends loading,
 * skips the export and makes run return false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Seismic.Segy.Segy_FileHeader;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_ByteArray;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class SegyExporter extends AbstractWorkerTask {
    public String outputFileName;
    public String outputDirectory;
    public String sourceName;
    public int interpolationMode = 1;
    public float sampleInterval = 4.0f;
    public float startTime = 0.0f;
    public float endTime = 1000.0f;

    public double baseOffset = 33.0;
    public double maxRadius = 1200;
    public double referenceDepth = 7000;

    public int traceBatchSize = 5;

    public EnsembleWorker_Sequence worker;
    public String subDirectory;
    public ParameterTree parameters3 = new ParameterTree();

    private static final String[] STRINGS;

    static {
        // encoded string table, decoded once when the class is loaded
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 26;
                        break;
                    case 1:
                        key = 13;
                        break;
                    case 2:
                        key = 111;
                        break;
                    case 3:
                        key = 87;
                        break;
                    default:
                        key = 70;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            STRINGS[i] = new String(chars).intern();
        }
    }

    /**
     * Sets the task's name, state flags and priority, then builds the processing chain that run
     * applies to every loaded batch; any failure is passed to ExceptionMonitor rather than thrown.
     */
    public SegyExporter() {
        try {
            name = STRINGS[22];
            started = true;
            finished = false;
            priority = 1024;

            // Stages run in the order they are added: normalizer, then filter, then sorter.
            worker = new EnsembleWorker_Sequence(EnsembleWorker_Sequence.SequenceType.Interactive);
            worker.add(new AmplitudeNormalizer());
            worker.add(new TraceFilter());
            worker.add(new TraceSorter());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Ensures a fixed folder exists under the project path and subDirectory exists inside it,
     * storing the resulting path; subDirectory must be set before this call.
     */
    public void prepareOutputDirectory() {
        try {
            outputDirectory = Tools_FileSystem.confirmSubDirectoryExists(Tools_FileSystem.confirmSubDirectoryExists(AppContext.getInstance().projectPath(), STRINGS[0]), subDirectory);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Returns true only when both files were fully written; a stop request or any exception yields
     * false.
     */
    @Override
    public boolean run(IProgressMonitor progressMonitor) {
        RandomAccessFile segyFile = null, originalSegyFile = null;
        try {
            AppContext appContext = AppContext.getInstance();
            ITraceTable traceTable = appContext.getProject().traceTable();
            traceTable.rowCount();

            VolumeRegistry volumeRegistry = AppContext.getInstance().volumeRegistry();
            List<?> keys = volumeRegistry.volumeNames();
            // Takes the first registered volume, so at least one volume must exist; with none,
            // get(0) throws, the exception is caught and run returns false.
            VolumeData volumeData = volumeRegistry.volume((String) keys.get(0));
            Grid3D_Conversion conversionGrid = appContext.getGridConversion();
            VelocityGrid grid = appContext.getVelocityGrid();
            // Extremes start at opposite limits so the first trace sets both bounds; if no trace
            // is ever loaded they stay inverted and the export loops write no traces.
            int minInlineNumber = Integer.MAX_VALUE;
            int maxInlineNumber = Integer.MIN_VALUE;
            int minCrosslineNumber = Integer.MAX_VALUE;
            int maxCrosslineNumber = Integer.MIN_VALUE;
            double inlineBinSize = grid.inlineBinSize();
            double crosslineBinSize = grid.crosslineBinSize();


            ///////////////////////////////////////////////////////
            // add the traces to the grid
            long currentTraceIndex = 0;
            int loadCount = 10000;
            int newSampleCount = 600;
            double dt = 4.0;
            // The volume is put on the same 0-start, 4 ms, 600-sample axis as the accumulators
            // before it is read during export.
            volumeData.setSampling(0.0f, (float) dt, newSampleCount);
            // Scratch buffer shared by both passes: it receives each interpolated trace here, and
            // later each bin's output samples.
            float newValues[] = new float[newSampleCount];
            Ensemble ensemble = new Ensemble();
            CubicTraceInterpolator interpolator = new CubicTraceInterpolator();
            HashMap_Integers map = new HashMap_Integers();
            // The index advances by loadCount whatever a batch returns, so for 25000 rows the
            // batches start at 0, 10000 and 20000.
            while (!stopRequested && currentTraceIndex < traceTable.rowCount()) {
                // For example, index 20000 of 50000 rows reports 40 percent.
                progressMonitor.setPercentDone(100.0 * currentTraceIndex / traceTable.rowCount());

                // clear the ensemble and free memory before loading the next batch
                ensemble.clearTraces(false);
                System.gc();
                System.gc();

                // Fills the emptied ensemble with up to loadCount traces starting at
                // currentTraceIndex.
                appContext.loadEnsemble(ensemble, currentTraceIndex, loadCount, true);

                // apply transforms to the ensemble
                Ensemble transformedEnsemble = this.worker.work(ensemble);

                // add this ensembles traces to the grid
                int IL = transformedEnsemble.dictionary().getEntryIndex(STRINGS[5], STRINGS[7]);
                int XL = transformedEnsemble.dictionary().getEntryIndex(STRINGS[5], STRINGS[9]);

                for (int k = 0; k < transformedEnsemble.traceCount(); k++) {
                    EnsembleTrace trace = transformedEnsemble.trace(k);
                    int il = trace.header().getInt(IL);
                    int xl = trace.header().getInt(XL);
                    maxInlineNumber = Math.max(maxInlineNumber, il);
                    minInlineNumber = Math.min(minInlineNumber, il);
                    maxCrosslineNumber = Math.max(maxCrosslineNumber, xl);
                    minCrosslineNumber = Math.min(minCrosslineNumber, xl);

                    // add the trace to the sum buffer
                    if (!map.containsKey(il, xl)) {
                        map.put(new TraceAccumulator(this, newSampleCount), il, xl);
                    }
                    TraceAccumulator t = (TraceAccumulator) map.get(il, xl);

                    // ADD the resulting trace to the accumulator
                    interpolator.prepareInput(trace);
                    interpolator.interpolate(newValues, 0.0f, (float) dt);
                    for (int j = 0; j < newSampleCount; j++) {
                        t.values[j] += newValues[j];
                    }
                    // count becomes the fold that is written to the trace header during export.
                    t.count++;
                }

                currentTraceIndex += loadCount;
            }
            ////////////////////////////////////////////////////
            // export as SEG-Y

            if (!stopRequested) {


                String prefix = appContext.getCurrentProjectName();
                // Both file names share the project name and differ only in their table-string
                // prefix; writes start at the beginning of each file.
                segyFile = new RandomAccessFile(STRINGS[14] + prefix + STRINGS[20], STRINGS[3]);
                originalSegyFile = new RandomAccessFile(STRINGS[8] + prefix + STRINGS[20], STRINGS[3]);
                ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

                // text header
                byte[] textHeader = new byte[3200]; // 40 lines * 80 chars
                // The text header is filled with spaces first, so unused columns and lines stay
                // blank.
                for (int i = 0; i < textHeader.length; i++) {
                    textHeader[i] = 32;  // a space character
                }
                // Twelve lines are copied at 80-byte steps (0, 80, ... 880); a string longer than
                // 80 bytes would run into the next line.
                String headerString = STRINGS[12];
                for (int i = 0; i < headerString.getBytes().length; i++) {
                    textHeader[0 + i] = headerString.getBytes()[i];
                }
                headerString = STRINGS[6];
                for (int i = 0; i < headerString.getBytes().length; i++) {
                    textHeader[80 + i] = headerString.getBytes()[i];
                }
                headerString = STRINGS[17];
                for (int i = 0; i < headerString.getBytes().length; i++) {
                    textHeader[160 + i] = headerString.getBytes()[i];
                }
                headerString = STRINGS[13];
                for (int i = 0; i < headerString.getBytes().length; i++) {
                    textHeader[240 + i] = headerString.getBytes()[i];
                }
                headerString = STRINGS[19];
                for (int i = 0; i < headerString.getBytes().length; i++) {
                    textHeader[320 + i] = headerString.getBytes()[i];
                }
                headerString = STRINGS[21];
                for (int i = 0; i < headerString.getBytes().length; i++) {
                    textHeader[400 + i] = headerString.getBytes()[i];
                }
                headerString = STRINGS[4];
                for (int i = 0; i < headerString.getBytes().length; i++) {
                    textHeader[480 + i] = headerString.getBytes()[i];
                }
                headerString = STRINGS[11];
                for (int i = 0; i < headerString.getBytes().length; i++) {
                    textHeader[560 + i] = headerString.getBytes()[i];
                }
                headerString = STRINGS[18];
                for (int i = 0; i < headerString.getBytes().length; i++) {
                    textHeader[640 + i] = headerString.getBytes()[i];
                }
                headerString = STRINGS[16];
                for (int i = 0; i < headerString.getBytes().length; i++) {
                    textHeader[720 + i] = headerString.getBytes()[i];
                }
                headerString = STRINGS[15];
                for (int i = 0; i < headerString.getBytes().length; i++) {
                    textHeader[800 + i] = headerString.getBytes()[i];
                }
                headerString = STRINGS[1];
                for (int i = 0; i < headerString.getBytes().length; i++) {
                    textHeader[880 + i] = headerString.getBytes()[i];
                }

                // The filled block is turned back into a String and re-encoded with the charset
                // named by STRINGS[10] before it is written.
                byte[] headerBytes = new String(textHeader).getBytes(STRINGS[10]);

                segyFile.write(headerBytes, 0, headerBytes.length);
                originalSegyFile.write(headerBytes, 0, headerBytes.length);

                // The buffer starts zeroed, so any binary-header field not set below is written as
                // zero.
                ByteBuffer binaryHeader = ByteBuffer.allocate(400);
                binaryHeader.order(byteOrder);

                // binary header
                binaryHeader.putInt(Segy_FileHeader.Entry.JobID.ByteOffset, 1000);
                binaryHeader.putInt(Segy_FileHeader.Entry.LineNumber.ByteOffset, 1000);
                binaryHeader.putInt(Segy_FileHeader.Entry.ReelNumber.ByteOffset, 1000);
                binaryHeader.putShort(Segy_FileHeader.Entry.EnsembleTraceCount.ByteOffset, (short) 0);
                binaryHeader.putShort(Segy_FileHeader.Entry.TracesPerEnsembleExpected.ByteOffset, (short) 0);
                binaryHeader.putShort(Segy_FileHeader.Entry.EnsembleTraceCountAuxiliary.ByteOffset, (short) 0);
                // The interval is given in microseconds and rounded: 0.5 + 1000 * 4.0 = 4000.5,
                // truncated to 4000.
                binaryHeader.putShort(Segy_FileHeader.Entry.SampleIntervalMicro.ByteOffset, (short) (int) (0.5 + 1000.0 * dt));
                binaryHeader.putShort(Segy_FileHeader.Entry.SampleIntervalMicroOriginal.ByteOffset, (short) (int) (0.5 + 1000.0 * dt));
                binaryHeader.putShort(Segy_FileHeader.Entry.SamplesPerTrace.ByteOffset, (short) newSampleCount);
                binaryHeader.putShort(Segy_FileHeader.Entry.SamplesPerTraceOriginal.ByteOffset, (short) newSampleCount);
                // Under the SEG-Y standard, format code 1 means 4-byte IBM floating point, which
                // matches the conversion applied to each trace; units code 1 means meters.
                binaryHeader.putShort(Segy_FileHeader.Entry.FormatCode.ByteOffset, (short) 0x1);
                binaryHeader.putShort(Segy_FileHeader.Entry.Units.ByteOffset, (short) 1);
                segyFile.write(binaryHeader.array(), 0, 400);
                originalSegyFile.write(binaryHeader.array(), 0, 400);

                // One header buffer is reused for every trace; the same fields are overwritten
                // each time and all others stay zero.
                ByteBuffer traceHeader = ByteBuffer.allocate(240);
                traceHeader.order(byteOrder);
                // Holds 600 samples * 4 bytes = 2400 bytes per trace.
                byte traceSamples[] = new byte[newSampleCount * 4];

                // populate trace position and values
                int ilCenter = (minInlineNumber + maxInlineNumber) / 2;
                int xlCenter = (minCrosslineNumber + maxCrosslineNumber) / 2;
                // Every bin in the rectangle is written, including bins with no traces, which get
                // zero samples and a fold of 0.
                for (int il = minInlineNumber; il <= maxInlineNumber; il++) {
                    for (int xl = minCrosslineNumber; xl <= maxCrosslineNumber; xl++) {
                        // WorldX and WorldY are only valid after setInlineCrossline, so this call
                        // must come first.
                        conversionGrid.setInlineCrossline(il, xl);
                        float traceSamplesOriginal[] = volumeData.traceAt(conversionGrid.WorldX, conversionGrid.WorldY);
                        // Positions are counted from the minimum line and rounded: 3 lines past
                        // the minimum at a bin size of 25 gives 75.5, truncated to 75.
                        int scaledxl = (int) (0.5 + (il - minInlineNumber) * inlineBinSize);
                        int scaledyl = (int) (0.5 + (xl - minCrosslineNumber) * crosslineBinSize);
                        int fold = 0;

                        // CLEAR all the trace values
                        for (int k = 0; k < newSampleCount; k++) {
                            newValues[k] = 0.0f;
                        }
                        if (map.containsKey(il, xl)) {
                            TraceAccumulator n = (TraceAccumulator) map.get(il, xl);
                            fold = n.count;
                            for (int k = 0; k < newSampleCount; k++) {
                                newValues[k] = n.values[k];
                            }
                        }
                        // print the original trace at the grid center
                        if (il == ilCenter && xl == xlCenter) {
                            for (int k = 0; k < newSampleCount; k++) {
                                System.out.println(STRINGS[2] + traceSamplesOriginal[k]);
                            }
                        }

                        // trace header
                        traceHeader.putShort(28, (short) 1);
                        traceHeader.putInt(100, fold);
                        traceHeader.putInt(104, scaledxl);
                        traceHeader.putInt(108, scaledyl);
                        traceHeader.putInt(112, il);
                        traceHeader.putInt(116, xl);
                        traceHeader.putInt(120, minInlineNumber);
                        traceHeader.putInt(124, minCrosslineNumber);
                        traceHeader.putInt(128, maxInlineNumber);
                        traceHeader.putInt(132, maxCrosslineNumber);
                        // Bin sizes are stored in hundredths and rounded, so 12.5 becomes 1250.
                        traceHeader.putInt(136, (int) (0.5 + 100.0 * conversionGrid.inlineBinSize()));
                        traceHeader.putInt(140, (int) (0.5 + 100.0 * conversionGrid.crosslineBinSize()));
                        segyFile.write(traceHeader.array(), 0, 240);  // write the traceHeader
                        originalSegyFile.write(traceHeader.array(), 0, 240);  // write the traceHeader

                        // convert the floating point sample  to a byte[] using IBM Floating Point
                        Tools_ByteArray.convertFloatToIBM(traceSamples, newValues, newSampleCount);
                        segyFile.write(traceSamples);
                        // Converts the first 600 original samples, so the volume's trace must hold
                        // at least that many.
                        Tools_ByteArray.convertFloatToIBM(traceSamples, traceSamplesOriginal, newSampleCount);
                        originalSegyFile.write(traceSamples);
                    }
                }
                // Files are closed only after the whole rectangle has been written.
                segyFile.close();
                originalSegyFile.close();

                return true;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            // After a failure, whichever files were opened are closed, and any error during
            // closing is also reported.
            try {
                if (segyFile != null) segyFile.close();
                if (originalSegyFile != null) originalSegyFile.close();
            } catch (Exception ex) {
                ExceptionMonitor.add(ex);
            }
        }
        // Reached after a stop request or an exception.
        return false;
    }
}
