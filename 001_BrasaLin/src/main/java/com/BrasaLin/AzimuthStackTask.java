/*
 * Selects trace rows from the project trace table and runs an iterative, multi-threaded solve that
 * refines the shared DelaySolution held in section. A single scan keeps rows whose adjusted offset
 * is at least 20, whose depth value is 0, whose shot and receiver are not flagged as depth, and
 * whose horizontal shot-receiver distance and optional azimuth pass the limits, with optional
 * decimation. The kept rows are spread over TraceChunk workers, and each pass runs one ChunkWorker
 * per chunk on a private copy of the solution that is merged back and adjusted with thresholds
 * that tighten from pass to pass. Afterwards, per-shot and per-receiver StationDelay averages are
 * rekeyed by ID, per-trace values may be written back to the azimuth column, and a history log is
 * saved. section must be assigned before run, and run itself rewrites several of the public
 * settings.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

public class AzimuthStackTask extends AbstractWorkerTask
{


    /**
     * Number of TraceChunk/ChunkWorker pairs; it divides the selected count when sizing chunks, so
     * it must be at least 1.
     */
    public int threadCount = 2;
    /**
     * run adds one to this before solving, so the default of 10 gives 10 adjusting passes plus one
     * final pass without merge or adjust.
     */
    public int iterations = 10;

    /**
     * The offset window is open at both ends and is tested against the horizontal shot-receiver
     * distance, not the column value.
     */
    public double maxOffset = 12000.0;
    public double minOffset = 0.0;
    /**
     * Within this class it is only written to the history log.
     */
    public double velocity = 1000.0;

    /**
     * Becomes the minimum count passed to adjust from pass 4 on, and is logged.
     */
    public int taperCount = 3;
    /**
     * When set, the counts are saved after every adjust on non-final passes.
     */
    public boolean applyTaper = false;

    /**
     * Trace-table column whose float value plus offset gives the per-trace offset that is checked
     * against 20 and handed to the workers.
     */
    public String columnName = lookupStrings[0];
    public double offset = 0.0;

    public AzimuthStackTask()
    {
        super();
        enabled = true;
        name = lookupStrings[1];
        interactive = false;
        priority = 512;
        showProgress = true;
        modal = false;
    }

    /**
     * Shared solution: every TraceChunk receives it, its worker copies read from it, and run
     * dereferences it without a null check.
     */
    public DelaySolution section;

    /**
     * Azimuth limits go to AzimuthSelector.setLimits and are compared with Math.atan2 results,
     * which are in radians.
     */
    public boolean limitByAzimuth = false;
    public double minAzimuth = 0.0;
    public double maxAzimuth = 0.7853981633974483;
    /**
     * Cleared by run if the trace table lacks the azimuth column; when it stays on, that column is
     * reset for each scanned row and later filled with per-trace worker values.
     */
    public boolean useAzimuthFilter = false;

    /**
     * Both limits are raised to at least 100 by run.
     */
    public double maxRange = 20000.0;
    public double maxBinSize = 200.0;

    /**
     * run switches this off when the factor is below 2 and forces it on for tables above
     * 2,000,000,000 rows.
     */
    public boolean decimate = false;
    public int decimationFactor = 1;

    /**
     * Loads two counters before solving and syncs them around each adjust; a load failure switches
     * it off, so later syncs are skipped.
     */
    public boolean runPreprocess = false;

    public String tableName = "";
    public String lookupKey = "";
    public String groupKey = "";

    public String resultKeyA = "";
    public String resultKeyB  = "";


    /**
     * Rekeys entries from table row index to the int in columnName for that row, and turns
     * accumulated sums into averages. Entries are changed in place, so passing the same entries
     * twice divides them twice. Exceptions are recorded with ExceptionMonitor and rethrown.
     */
    protected HashMap_Integers<StationDelay> buildIndexMap(Table_Abstract table, String columnName, HashMap_Integers<StationDelay> sourceMap) throws Exception
    {
        try
        {
            HashMap_Integers<StationDelay> mappedValues = new HashMap_Integers<>();
            int keyColumn = table.column_indexOfColumn(columnName);
            for (StationDelay entry : sourceMap.getValues())
            {
                // On input entry.id is a row index; for example row 5 holding 1203 yields key
                // 1203.
                int key = table.getInt(entry.id, keyColumn);

                entry.id = key;
                // Example: a delay sum of 12.0 over count 4 becomes 3.0, and offset is averaged
                // the same way.
                entry.delay /= entry.count;
                entry.offset /= entry.count;
                entry.initialDelay = entry.delay; //make an equal copy


                mappedValues.put(entry, entry.id);
            }

            return mappedValues;

        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }


    /**
     * Returns false after a stop, an exception or a failed write-back, and true otherwise,
     * including a stop when no history exists.
     */
    @Override
    public boolean run(IProgressMonitor monitor)
    {
        try
        {

            AppContext appHost = AppContext.getInstance();
            long startTime = System.currentTimeMillis();

            if(runPreprocess)
            {
                try
                {

                    // The query is capped at 1,000,000 rows.
                    Table_Abstract dataTable = appHost.getDataSource().query(tableName, String.format(lookupStrings[30], tableName), 1000000);
                    section.loadCounter(lookupStrings[3], dataTable, lookupKey, groupKey, resultKeyB);
                    section.loadCounter(lookupStrings[4], dataTable, lookupKey, groupKey, resultKeyA);

                }
                catch (Exception e)
                {
                    // A failure only disables preprocessing; the solve still runs.
                    e.printStackTrace();
                    runPreprocess = false;
                }
            }



            
            // The field keeps the increased value after run returns.
            iterations++;


            ITraceTable traceTable = appHost.getProject().traceTable();
            int tiShotIDColumn = traceTable.column_indexOfColumn(lookupStrings[23]);
            int tiReceiverKeyColumn = traceTable.column_indexOfColumn(lookupStrings[13]);
            int columnIndex = traceTable.column_indexOfColumn(columnName);

            int depthColumn = traceTable.column_indexOfColumn(lookupStrings[9]);


            double maxCounter = iterations * traceTable.rowCount();
            double counter = 0;


            Table_Abstract shotTable = appHost.shotTable();

            HashMap_Integer shotMap = appHost.getShotIndexMap();

            int slX = shotTable.column_indexOfColumn(lookupStrings[8]);
            int slY = shotTable.column_indexOfColumn(lookupStrings[2]);
            int slZ = shotTable.column_indexOfColumn(lookupStrings[10]);
            int slDepth = shotTable.column_indexOfColumn(lookupStrings[9]);
            // -9999 marks a missing column, and every use is guarded by a check for >= 0.
            int slElevation = -9999;
            if (shotTable.column_exists(lookupStrings[21]))
            {
                slElevation = shotTable.column_indexOfColumn(lookupStrings[21]);
            }


            Table_Abstract recvTable =  appHost.receiverTable();

            HashMap_Integer recvMap = appHost.getReceiverIndexMap();

            int rlX = recvTable.column_indexOfColumn(lookupStrings[8]);
            int rlY = recvTable.column_indexOfColumn(lookupStrings[2]);
            int rlZ = recvTable.column_indexOfColumn(lookupStrings[10]);
            int recvDepth = recvTable.column_indexOfColumn(lookupStrings[9]);



            AzimuthSelector azimuthSelector = new AzimuthSelector();
            azimuthSelector.setLimits(minAzimuth, maxAzimuth, true);

            useAzimuthFilter = useAzimuthFilter && traceTable.column_exists(lookupStrings[16]);


            maxRange = Math.max(maxRange, 100);
            maxBinSize = Math.max(maxBinSize, 100);

            int azimuthColumn = -9999;
            if (useAzimuthFilter)
            {
                azimuthColumn = traceTable.column_indexOfColumn(lookupStrings[16]);
            }
            monitor.setMessage_Level1(String.format(lookupStrings[7]));
            int selectedCount = 0;

            decimate = decimate && decimationFactor >= 2;

            int filteredCount = 0;
            // Array capacity is normally one slot per row; above 2,000,000,000 rows (below the int
            // limit) the factor is raised so rows/factor fits, e.g. 5,000,000,000 rows gives 1 + 2
            // = 3 and 1,666,666,666 slots.
            int capacity = (int) traceTable.rowCount();
            if (traceTable.rowCount() > 2000000000)
            {
                decimationFactor = Math.max(decimationFactor, 1 + (int)(traceTable.rowCount() / 2000000000));
                decimate = true;
                capacity = (int)(traceTable.rowCount() / decimationFactor);
            }

            long[] filtered = new long[capacity];
            // Filters run in this order: offset, trace depth, shot and receiver depth flags,
            // azimuth, capacity, offset window, decimation.
            for (long i = 0; i < traceTable.rowCount(); i++)
            {
                if (stopRequested)
                {
                    break;
                }

                if (azimuthColumn >= 0)
                {
                    // The reset happens before filtering, so rejected rows keep -9999 in the
                    // azimuth column.
                    traceTable.putFloat(i, azimuthColumn, -9999);
                }

                int traceDepth = traceTable.getInt(i, depthColumn);
                int shotIndex = shotMap.get(traceTable.getInt(i, tiShotIDColumn));
                int recIndex = recvMap.get(traceTable.getInt(i, tiReceiverKeyColumn));

                float offset = (traceTable.getFloat(i, columnIndex) + (float)this.offset);

                // Written as a negated >= so NaN offsets are rejected too.
                if (!(offset >= 20))
                {
                    continue;
                }

                if (traceDepth != 0)
                {
                    continue;
                }

                boolean isDepth = shotTable.getBool(shotIndex, slDepth);
                if(isDepth)
                {
                    continue;
                }

                isDepth = recvTable.getBool(recIndex, recvDepth);
                if(isDepth)
                {
                    continue;
                }


                double sX = shotTable.getDouble(shotIndex, slX);
                double sY = shotTable.getDouble(shotIndex, slY);
                double sZ = shotTable.getDouble(shotIndex, slZ);

                double sElevation = 0;
                if (slElevation >= 0)
                {
                    sElevation = shotTable.getDouble(shotIndex, slElevation);
                }

                double rX = recvTable.getDouble(recIndex, rlX);
                double rY = recvTable.getDouble(recIndex, rlY);
                double rZ = recvTable.getDouble(recIndex, rlZ);


                // Horizontal distance only; the added 0.01 keeps the root at least 0.1, so
                // coincident positions still reach the azimuth test.
                double totalOffset = Math.sqrt(
                        ((sX - rX) * (sX - rX)) +
                        ((sY - rY) * (sY - rY)) + 0.01);

                boolean accepted = true;
                if(limitByAzimuth)
                {
                    if(totalOffset > 0)
                    {
                        // Angle of the receiver-to-shot vector measured from the x axis.
                        accepted = azimuthSelector.accept(Math.atan2(sY - rY, sX - rX));
                    }
                }

                // filteredCount advances only in the decimate branch, where it counts every
                // candidate inside the window; once it reaches the array length, later rows are
                // skipped.
                if(filteredCount >= filtered.length)
                {
                    continue;
                }

                if(accepted)
                {

                    if (totalOffset > minOffset && totalOffset < maxOffset)
                    {
                        if (decimate)
                        {
                            // keep only every decimationFactor-th candidate
                            if (filteredCount % decimationFactor == 0)
                            {
                                // With a factor of 3, candidates 0, 3, 6 and so on are kept.
                                filtered[selectedCount] = i;
                                selectedCount++;
                            }

                            filteredCount++;
                        }
                        else
                        {
                            filtered[selectedCount] = i;
                            selectedCount++;
                        }
                    }
                }

            }


            if (stopRequested)
            {
                return false;
            }


            ArrayList<TraceChunk> shotWorkers = new ArrayList<TraceChunk>();
            // Adds 20 slots of slack per chunk so total capacity exceeds selectedCount: 1000 rows
            // on 3 threads gives 353 each, 1059 in all, so the last chunk never overflows.
            int gatherCountPer = 20 + (selectedCount / threadCount);

            for(int i = 0; i < threadCount; i++)
            {
                shotWorkers.add(new TraceChunk(this, i, section, gatherCountPer));
            }

            int slotIdx = 0;
            TraceChunk worker = shotWorkers.get(slotIdx);
            monitor.setMessage_Level1(String.format(lookupStrings[5]));

            for (int i = 0; i < selectedCount; i++)
            {

                if (stopRequested)
                {
                    break;
                }

                // Shot and receiver indices and the offset are read again from the table because
                // only row numbers were kept.
                long selected = filtered[i];

                int shotIndex = shotMap.get(traceTable.getInt(selected, tiShotIDColumn));
                int recIndex = recvMap.get(traceTable.getInt(selected, tiReceiverKeyColumn));

                float offset = (traceTable.getFloat(selected, columnIndex) + (float)this.offset);

                worker.addTrace(offset, shotIndex, recIndex, selected);
                // move on to the next worker once this one is full
                if (worker.traceCount >= worker.traceOffsets.length)
                {
                    slotIdx++;
                    if (slotIdx < threadCount)
                    {
                        worker = shotWorkers.get(slotIdx);
                    }
                }
            }


            // Drops the row array and requests collection before the passes allocate worker
            // copies.
            filtered = null;

            System.gc();
            System.gc();


            if (stopRequested)
            {
                return false;
            }


            // The extra 1 keeps the progress divisor non-zero when nothing was selected; 1000 rows
            // over 11 passes gives 11001.
            long totalWork = 1L + ((long) selectedCount * iterations);

            if(section.getHistory() != null)
            {
                section.getHistory().addWithTime(lookupStrings[18]);

                section.getHistory().add(lookupStrings[6] + Double.toString(minOffset));
                section.getHistory().add(lookupStrings[24] + Double.toString(maxOffset));
                section.getHistory().add(lookupStrings[12] + Double.toString(velocity));

                section.getHistory().add(lookupStrings[17] + Integer.toString(this.threadCount));
                section.getHistory().add(lookupStrings[15] + Integer.toString(this.taperCount));


                section.getHistory().add(lookupStrings[29] + this.columnName);
                if(decimate && decimationFactor > 1)
                {
                    section.getHistory().add(lookupStrings[26] + Integer.toString(decimationFactor));
                }
                else
                {
                    section.getHistory().add(lookupStrings[14]);
                }


            }

            HashMap_Integers<StationDelay> shotIndexMap = new HashMap_Integers<>();
            HashMap_Integers<StationDelay> receiverIndexMap = new HashMap_Integers<>();

            // A stop request ends the loop at the start of the next pass, but the current pass
            // still finishes and commits.
            for(int iteration = 1; iteration <= iterations; iteration++)
            {

                if (stopRequested)
                {
                    break;
                }

                monitor.setMessage_Level1(String.format(lookupStrings[22], iteration, iterations));
                if (iteration == iterations)
                {
                    monitor.setMessage_Level1(String.format(lookupStrings[28], iteration, iterations));
                }

                long msStart = System.currentTimeMillis();

                for (TraceChunk wk : shotWorkers)
                {
                    wk.iteration = iteration;
                    wk.iterationCount = iterations;
                }

                // The search radius shrinks by 10 per pass with a floor of 10: pass 1 gives 90,
                // pass 5 gives 50, and passes 9 and later give 10.
                if (iteration < iterations)
                {
                    section.resetSearch();
                    section.searchRadius = 100.0f - (10.0f * iteration);
                    section.searchRadius = Math.max(section.searchRadius, 10);

                    if(runPreprocess)
                    {
                        section.syncCounters(lookupStrings[4], lookupStrings[3]);
                    }

                    // Each chunk works on its own copy of the shared solution, so threads do not
                    // write section during a pass; the copies are merged back after the threads
                    // end.
                    for (TraceChunk wk : shotWorkers)
                    {
                        wk.localCounters.copyFrom(section);
                        wk.localCounters.resetSearch();

                        wk.localCounters.searchRadius = section.searchRadius;
                    }

                }

                // New ChunkWorker objects are built for every pass.
                ArrayList<ChunkWorker> threads = new ArrayList<ChunkWorker>();
                for (TraceChunk wk : shotWorkers)
                {
                    threads.add(new ChunkWorker(this, wk));
                }
                for (ChunkWorker thread : threads)
                {
                    thread.start();
                }



                System.out.println(lookupStrings[27]);

                boolean alive = true;
                for (ChunkWorker thread : threads)
                {
                    if (!thread.isAlive())
                    {
                        System.out.println(lookupStrings[11]);
                    }
                }

                // Polls every 100 ms until no worker is alive, and refreshes the percentage at
                // most once per second from the summed tracesProcessed.
                while (alive)
                {
                    alive = false;
                    for (ChunkWorker thread : threads)
                    {
                        if (!alive)
                        {
                            if (thread.isAlive())
                            {
                                alive = true;
                            }
                        }
                    }

                    if (alive)
                    {
                        Thread.sleep(100);
                    }
                    long msEnd = System.currentTimeMillis();
                    if (msEnd - msStart > 1000)
                    {
                        long processed = 0;

                        for (TraceChunk wk : shotWorkers)
                        {
                            processed += wk.tracesProcessed;
                        }

                        monitor.setPercentDone(100.0 * processed / totalWork);
                        msStart = msEnd;
                    }
                }


                System.out.println(lookupStrings[20]);

                // Only non-final passes copied the solution out, so only they merge and adjust.
                if (iteration < iterations)
                {
                    for (TraceChunk wk : shotWorkers)
                    {
                        wk.localCounters.mergeInto(section);
                    }

                    if (!stopRequested)
                    {
                        // Tolerances tighten by pass: pass 1 uses 0.96 to 1.04 with minimum 10 and
                        // a trend fit; passes 2 and 3 use 0.985 to 1.015 with minimum 8; pass 4 on
                        // uses 0.995 to 1.005, no trend and taperCount.
                        int minCount = 10;
                        float alignWeight = 0.5f;
                        float lowThreshold = 0.96f;
                        float highThreshold = 1.04f;
                        boolean fitTrend = true;

                        if (iteration >= 2)
                        {
                            lowThreshold = 0.985f;
                            highThreshold = 1.015f;
                            minCount = 8;
                        }

                        if (iteration >= 4)
                        {
                            alignWeight = 0.5f;
                            lowThreshold = 0.995f;
                            highThreshold = 1.005f;
                            fitTrend = false;
                            minCount = this.taperCount;
                        }


                        if (iteration < iterations)
                        {
                            section.adjust(minCount, fitTrend ? 1 : 0, highThreshold, lowThreshold, alignWeight, iterations, iteration, 10);
                        }


                        if (applyTaper)
                        {
                            section.saveCounts(section.getCounts());
                        }
                    }

                    // Only the first two passes scale the solution by 1.01.
                    if(iteration <= 2)
                    {
                        section.scale(1.01f);
                    }


                    if(runPreprocess)
                    {
                        section.syncCounters(lookupStrings[4], lookupStrings[3]);
                    }

                    section.commit();

                }



                // Sums each chunk's cost; the history line reports this sum divided by the number
                // of chunks.
                double rms = 0;
                for (TraceChunk wk : shotWorkers)
                {
                    rms += wk.cost;
                }
                if(section.getHistory() != null)
                {
                    String str = String.format(lookupStrings[32], iteration, rms / shotWorkers.size());
                    section.getHistory().addWithTimeNoSpace(str);
                }

                section.commit();

            }


            section.finish();

            // Collects each chunk's shot and receiver entries into maps keyed by row index, which
            // buildIndexMap then rekeys by ID column and averages.
            if(!stopRequested)
            {
                for (TraceChunk wk : shotWorkers)
                {
                    wk.collectEntries(receiverIndexMap, wk.receiverEntries);
                    wk.collectEntries(shotIndexMap, wk.shotEntries);
                }

                section.shotCounts = buildIndexMap(shotTable, lookupStrings[23], shotIndexMap);
                section.receiverCounts = buildIndexMap(recvTable,  lookupStrings[13], receiverIndexMap);
                section.saveCounts(section.getCounts());
                section.finalizeCounts();
            }


            // Copies each chunk's per-trace values into the azimuth column of the rows it
            // processed, then saves; a failure here returns false.
            if (!stopRequested && useAzimuthFilter)
            {
                try
                {
                    for (TraceChunk wk : shotWorkers)
                    {
                        for (int i = 0; i < wk.traceCount; i++)
                        {
                            traceTable.putFloat(wk.traceRows[i], azimuthColumn, wk.traceValues[i]);
                        }
                    }

                    traceTable.saveCurrentSection();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return false;
                }
            }

            // Without a history, the method returns true even after a stop.
            if (section.getHistory() == null)
            {
                return true;
            }
            if (!stopRequested)
            {
                section.getHistory().add(lookupStrings[19]);
                // The cast applies to the millisecond difference before the division, so 125,400
                // ms is reported as 125 s.
                String runTime = Tools_Strings.runTimeMessage((int)(System.currentTimeMillis() - startTime) / 1000);
                section.getHistory().add(lookupStrings[31] + runTime);
            }
            else
            {
                section.getHistory().add(lookupStrings[25]);
            }
            section.getHistory().save();


        }
        catch (Exception e)
        {
            // Any exception escaping the solve is recorded and reported as failure.
            ExceptionMonitor.add(e);
            return false;
        }

        return true;

    }


    /**
     * Filled once at class load; the instance initializers for columnName and name can read it
     * because static initialization finishes before any instance is created.
     */
    private static final String[] lookupStrings = new String[33];
    static
    {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        // Each character is XORed with a key chosen by its position modulo 5, so applying the same
        // pass again restores the input; the results are interned.
        for (int index = 0; index < encoded.length; index++)
        {
            char[] decoded = encoded[index].toCharArray();
            for(int i = 0, len = decoded.length; i < len; i++)
            {
                decoded[i] ^= (i % 5 == 0) ? 23 :
                        (i % 5 == 1)  ? 4 :
                                (i % 5 == 2) ? 30 :
                                        (i % 5 == 3) ? 72 : 76;
            }
            lookupStrings[index] = new String(decoded).intern();
        }
    }
}
