/*
 * Runs an iterative, multithreaded estimation over the project's trace table, where each trace
 * links a shot row and a receiver row. Traces that pass the offset, kill-value, flag, azimuth and
 * radius filters are spread across a fixed number of TraceChunk objects: a first pass only counts
 * them to size the chunks, and a second pass fills them. Each iteration starts one ChunkWorker per
 * chunk and waits for all of them while reporting progress. It then merges every chunk's local
 * counters into the shared DelaySolution and adjusts it with settings that tighten as iterations
 * advance. At the end, per-station entries are averaged and re-keyed, per-trace values can be
 * written back, and a history log is saved.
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
import java.util.Iterator;

public class ShotTraceAnalysis extends AbstractWorkerTask
{
    public boolean flushOutput = false;
    /**
     * This initializer can read strings because class initialization, including the static block,
     * finishes before any instance is built.
     */
    public String distanceColumn = strings[30];
    public double offset = 0.0;
    /**
     * Shared solution that chunks copy from and merge into; run dereferences it without a null
     * check, so it must be assigned before run is called.
     */
    public DelaySolution counters;
    /**
     * When true, a trace is kept only if its shot-minus-receiver bearing passes the
     * AzimuthSelector built from azimuthMin and azimuthMax.
     */
    public boolean checkDistance = false;
    public double azimuthMin = 0;
    public double azimuthMax = Math.PI / 4.0;
    /**
     * A request only: run clears it unless the trace table has the output column, and per-trace
     * values are written back only when it stays true.
     */
    public boolean hasLimits = false;
    /**
     * Both range values are raised to at least 100 at the start of run.
     */
    public double maxRange = 20000.0;
    public double minRange = 200.0;
    /**
     * Takes effect only with a partitionCount of at least 2, or is forced on when the trace count
     * exceeds two billion.
     */
    public boolean partitioned = false;
    public int partitionCount = 1;
    /**
     * Sets the number of chunks, and so the number of workers started in each iteration.
     */
    public int chunkCount = 2;
    /**
     * run adds one to this field before using it, so the default of 10 gives 11 iterations on the
     * first call; the final iteration skips counter reset, merge and adjust.
     */
    public int iterations = 10;
    /**
     * A trace is kept only when its horizontal distance lies strictly between innerRadius and
     * outerRadius; radiusStep is only written to the history.
     */
    public double outerRadius = 12000.0;
    public double innerRadius = 0.0;
    public double radiusStep = 1000.0;
    /**
     * From iteration 6 onward this replaces the per-station sample minimum passed to
     * counters.adjust.
     */
    public int minSample = 3;
    /**
     * When true, run loads two counter sets from the data source and syncs them between
     * iterations; a failed load clears it.
     */
    public boolean ready = false;
    public String sessionKey = "";
    public String inputName = "";
    public String outputName = "";
    public String altSourceName = "";
    public String sourceName = "";

    public ShotTraceAnalysis()
    {
        // Sets the inherited task state: started, enabled, visible and priority 512, with the name
        // taken from the strings table.
        this.started = true;
        this.name = strings[31];
        this.finished = false;
        this.priority = 512;
        this.enabled = true;
        this.hidden = false;
    }

    /**
     * Builds a new map from the accumulated per-station entries, turning sums into averages and
     * re-keying each entry by a value read from the given table column.
     */
    protected HashMap_Integers<StationDelay> remapTableValues(Table_Abstract table, 
            String column_name, HashMap_Integers<StationDelay> index_r) throws Exception
    {
        try
        {
            StationDelay e;
            HashMap_Integers<StationDelay> new_index_r = new HashMap_Integers<StationDelay>();
            int index = table.column_indexOfColumn(column_name);

            for (Iterator<StationDelay> i = index_r.getValues().iterator(); i.hasNext();)
            {
                e = i.next();
                // The current id is used as a row number into table, and the value in the named
                // column becomes both the new id and the map key.
                e.id = table.getInt(e.id, index);
                // Divides the accumulated delay and offset by the sample count, and initialDelay
                // keeps the averaged delay.
                e.delay /= e.count;
                e.offset /= e.count;
                e.initialDelay = e.delay;
                // The entries are changed in place, so the input map and the returned map hold the
                // same objects.
                new_index_r.put(e, e.id);
            }

            return new_index_r;
        }
        catch (Exception ex)
        {
            // Records the failure and rethrows it, so run's outer catch ends the task with false.
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Returns false when a stop is seen right after chunk building, when writing trace values
     * fails, or on any exception. A stop during the iterations still ends with true once the
     * history has logged it.
     */
    @Override
    public boolean run(IProgressMonitor monitor)
    {
        try
        {
            AppContext app = AppContext.getInstance();
            long start_time = System.currentTimeMillis();
            double prog_total, prog_value_done = 0;
            double sx, sy, sz, s_static;
            double rx, ry, rz;
            double dx, dy;
            boolean use;
            double distance;
            float offs2;
            int shot_id, rec_id, killed, shot_row, rec_row;
            String msg;

            if (this.ready)
            {
                try
                {
                    DataSource dataSource = app.getDataSource();
                    // Queries by sessionKey with a row limit of 1,000,000; both counter sets load
                    // from this one result table and differ only by label and source name.
                    Table_Abstract counters_table = dataSource.query(this.sessionKey, String.format(strings[17], this.sessionKey), 1000000);
                    counters.loadCounter(strings[2], counters_table, inputName, outputName, sourceName);
                    counters.loadCounter(strings[23], counters_table, inputName, outputName, altSourceName);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    // Clearing ready also skips every later syncCounters call in this run.
                    ready = false;
                }
            }

            // Changes the field itself, so each call to run raises the iteration count by one.
            iterations = iterations + 1;

            ITraceTable traces = app.getProject().traceTable();
            int sr = traces.column_indexOfColumn(strings[19]),
                    rr = traces.column_indexOfColumn(strings[20]),
                    dr = traces.column_indexOfColumn(distanceColumn),
                    echo = traces.column_indexOfColumn(strings[14]);
            // Provisional total, replaced once the number of traces in use is known.
            prog_total = this.iterations * traces.rowCount();

            Table_Abstract shots = app.shotTable();
            HashMap_Integer si_r = app.getShotIndexMap();

            int sn = shots.column_indexOfColumn(strings[9]),
                    se = shots.column_indexOfColumn(strings[26]),
                    sz_index = shots.column_indexOfColumn(strings[16]),
                    s_turn = shots.column_indexOfColumn(strings[14]),
                    s_elev = -9999;

            // s_elev stays at -9999 when the column is absent, and it is read only after a check
            // for >= 0.
            if (shots.column_exists(strings[7]))
            {
                s_elev = shots.column_indexOfColumn(strings[7]);
            }

            Table_Abstract receivers = app.receiverTable();
            HashMap_Integer ri_r = app.getReceiverIndexMap();
            int re = receivers.column_indexOfColumn(strings[9]),
                    rn = receivers.column_indexOfColumn(strings[26]),
                    rz_index = receivers.column_indexOfColumn(strings[16]),
                    r_turn = receivers.column_indexOfColumn(strings[14]);

            AzimuthSelector az_lm = new AzimuthSelector();
            az_lm.setLimits(azimuthMin, azimuthMax, true);

            // Writing values back needs the output column, so the request is dropped when the
            // column is missing.
            hasLimits = hasLimits && traces.column_exists(strings[27]);
            maxRange = Math.max(maxRange, 100.0);
            minRange = Math.max(minRange, 100.0);

            // -9999 marks that there is no output column; the per-row reset and the final
            // write-back both check for >= 0.
            int myOutColumn = -9999;
            if (hasLimits)
            {
                myOutColumn = traces.column_indexOfColumn(strings[27]);
            }
            monitor.setMessage_Level1(String.format(strings[25]));

            //partitioning needs at least two parts
            partitioned = partitioned && partitionCount >= 2;

            //if trace count is greater than 2 billion
            long hardT = 2000000000L;
            // For example, 5,000,000,000 rows give vol = 1 + 2 = 3, so at least three partitions
            // are used and partitioning is switched on.
            if (traces.rowCount() > hardT)
            {
                int vol = 1 + (int) (traces.rowCount() / hardT);
                partitionCount = Math.max(partitionCount, vol);
                partitioned = true;
            }

            ArrayList<TraceChunk> chunks = new ArrayList<TraceChunk>();
            TraceChunk c = null;
            int pos = 0, far_count = 0, chunk_fill = 0, chunk_capacity = 0, c_index = 0;

            // With the default outer radius of 12000 this is 3000; only traces at or beyond it are
            // thinned when partitioning is on.
            double middle_symmetrical_radius = this.outerRadius / 4.0;

            //pass 0 counts the usable traces to size the chunks, pass 1 fills them
            for (int pass = 0; pass <= 1; pass++)
            {
                // In pass 0, pos counts candidates that size the chunks; in pass 1 it counts the
                // traces actually added, which later sets the progress total.
                pos = 0;
                for (long x = 0; x < traces.rowCount() && !stopRequested; x++)
                {
                    //if this column exists, reset it to get a clean bin output in dest table
                    if (myOutColumn >= 0)
                    {
                        // The reset runs for every row in both passes, including rows that are
                        // rejected later.
                        traces.putFloat(x, myOutColumn, -9999.0F);
                    }

                    shot_id = traces.getInt(x, sr);
                    rec_id = traces.getInt(x, rr);
                    killed = traces.getInt(x, echo);
                    // Traces whose shot or receiver id has no entry in its index map are skipped.
                    if (si_r.containsKey(shot_id) && ri_r.containsKey(rec_id))
                    {
                        //getRow from shot and receiver record
                        shot_row = si_r.get(shot_id);
                        rec_row = ri_r.get(rec_id);
                        // The configured offset is added to the distance-column value; traces
                        // below 20 after that, or with a nonzero value in the kill column, are
                        // dropped.
                        offs2 = traces.getFloat(x, dr) + (float) this.offset;

                        if (offs2 >= 20.0f && killed == 0)
                        {
                            // Both the shot's and the receiver's boolean flags must be false for
                            // the trace to be used.
                            if (!shots.getBool(shot_row, s_turn) && !receivers.getBool(rec_row, r_turn))
                            {
                                sx = shots.getDouble(shot_row, sn);
                                sy = shots.getDouble(shot_row, se);
                                sz = shots.getDouble(shot_row, sz_index);
                                s_static = 0;
                                if (s_elev >= 0)
                                {
                                    s_static = shots.getDouble(shot_row, s_elev);
                                }

                                rx = receivers.getDouble(rec_row, re);
                                ry = receivers.getDouble(rec_row, rn);
                                rz = receivers.getDouble(rec_row, rz_index);
                                dx = sx - rx;
                                dy = sy - ry;
                                // The 0.01 term keeps distance at least 0.1; a shot and receiver
                                // at the same position give sqrt(0.01) = 0.1.
                                distance = Math.sqrt(dx * dx + dy * dy + 0.01);

                                //check azim limits if has limits
                                if (checkDistance && distance > 0)
                                {
                                    // The bearing is atan2 of the shot-minus-receiver differences
                                    // dy and dx.
                                    use = az_lm.accept(Math.atan2(dy, dx));
                                }
                                else
                                {
                                    use = true;
                                }

                                if (use == true && distance > this.innerRadius && distance < this.outerRadius)
                                {
                                    if (partitioned && distance >= middle_symmetrical_radius)
                                    {
                                        //beyond the middle radius only every partitionCount-th trace is kept
                                        if (far_count % partitionCount == 0)
                                        {
                                            // In pass 0 a candidate is only counted; in pass 1 it
                                            // is added to the current chunk.
                                            use = pass == 1;
                                            if (pass == 0)
                                            {
                                                pos++;
                                            }
                                        }
                                        else
                                        {
                                            use = false;
                                        }
                                        far_count++;
                                    }
                                    else
                                    {
                                        use = pass == 1;
                                        if (pass == 0)
                                        {
                                            pos++;
                                        }
                                    }

                                    if (use)
                                    {
                                        // use can only be true in pass 1, and by then c points to
                                        // the first chunk created after pass 0.
                                        c.addTrace(offs2, shot_row, rec_row, x);
                                        chunk_fill++;
                                        // A full chunk is completed and filling moves on to the
                                        // next one.
                                        if (chunk_fill >= chunk_capacity)
                                        {
                                            c.complete();
                                            c_index++;
                                            // This guard keeps c_index inside the chunk list; once
                                            // it reaches chunkCount, c stays on the last chunk.
                                            if (c_index < chunkCount)
                                            {
                                                c = chunks.get(c_index);
                                            }
                                            chunk_fill = 0;
                                        }
                                        pos++;
                                    }
                                } //use || min_dist
                            } //use||echo
                        } //in_r
                    } //has both indeces
                }

                // Completes the last chunk when it was only partly filled.
                if (pass == 1 && chunk_fill >= 1)
                {
                    c.complete();
                }

                if (pass == 0)
                {
                    // With 1000 candidates and 2 chunks, the capacity is 20 + 500 = 520, so the
                    // first chunk takes 520 traces and the second takes the remaining 480. With
                    // 1001 candidates, integer division gives 500 and the 20 extra slots still
                    // cover 501.
                    chunk_capacity = 20 + pos / chunkCount;
                    for (int k = 0; k < chunkCount; k++)
                    {
                        chunks.add(new TraceChunk(this, k, counters, chunk_capacity));
                    }

                    c_index = 0;
                    c = chunks.get(c_index);
                }
            } // add trace indeces

            if (stopRequested)
            {
                return false;
            }

            System.gc();
            System.gc();
            if (stopRequested)
            {
                return false;
            }

            // The cast to long stops the product from overflowing int, and the extra 1 keeps the
            // divisor nonzero when no traces were used.
            prog_total = 1 + (long) pos * iterations;

            // Logs the run's settings before the iterations start.
            if (counters.getHistory() != null)
            {
                counters.getHistory().addWithTime(strings[13]);
                counters.getHistory().add(strings[21] + Double.toString(innerRadius));
                counters.getHistory().add(strings[6] + Double.toString(outerRadius));
                counters.getHistory().add(strings[24] + Double.toString(radiusStep));
                counters.getHistory().add(strings[22] + Integer.toString(chunkCount));
                counters.getHistory().add(strings[3] + Integer.toString(minSample));
                counters.getHistory().add(strings[11] + distanceColumn);
                if (partitioned == true && partitionCount > 1)
                {
                    counters.getHistory().add(strings[0] + Integer.toString(partitionCount));
                }
                else
                {
                    counters.getHistory().add(strings[12]);
                }
            }

            // Empty here; they are filled from the chunks only after all iterations finish without
            // a stop.
            HashMap_Integers<StationDelay> receiverEntries = new HashMap_Integers<StationDelay>(), shotEntries = new HashMap_Integers<StationDelay>();

            long m_time, now, done;
            ArrayList<ChunkWorker> workers;

            for (int iter = 1; iter <= iterations && !stopRequested; iter++)
            {
                monitor.setMessage_Level1(String.format(strings[29], iter, iterations));
                if (iter == iterations)
                {
                    // The final iteration gets a different message.
                    monitor.setMessage_Level1(String.format(strings[1], iter, iterations));
                }

                m_time = System.currentTimeMillis();
                for (TraceChunk tc0 : chunks)
                {
                    tc0.iteration = iter;
                    tc0.iterationCount = iterations;
                }

                // On every iteration except the last, the shared search state is reset and the
                // radius shrinks: 90 at iteration 1, 20 at iteration 8, and 10 from iteration 9 on
                // because of the clamp.
                if (iter < iterations)
                {
                    counters.resetSearch();
                    counters.searchRadius = 100.0F - 10.0F * iter;
                    counters.searchRadius = Math.max(counters.searchRadius, 10.0F);
                    if (ready)
                    {
                        counters.syncCounters(strings[23], strings[2]);
                    }

                    for (TraceChunk tc0 : chunks)
                    {
                        // Each chunk starts the iteration from a copy of the shared counters,
                        // carrying the same search radius.
                        tc0.localCounters.copyFrom(counters);
                        tc0.localCounters.resetSearch();
                        tc0.localCounters.searchRadius = counters.searchRadius;
                    }
                }

                workers = new ArrayList<ChunkWorker>();
                for (TraceChunk tc0 : chunks)
                {
                    // New worker objects are created in every iteration, each bound to one chunk.
                    workers.add(new ChunkWorker(this, tc0));
                }

                for (ChunkWorker tc0 : workers)
                {
                    tc0.start();
                }

                System.out.println(strings[28]);
                for (ChunkWorker tc0 : workers)
                {
                    // Diagnostic output for any worker that has already finished right after being
                    // started.
                    if (!tc0.isAlive())
                    {
                        System.out.println(strings[10]);
                    }
                }

                //check work completion
                boolean chunk_workers_running = true;
                while (chunk_workers_running)
                {
                    chunk_workers_running = false;
                    for (ChunkWorker tc0 : workers)
                    {
                        // Polls every 100 ms and leaves the loop only when no worker is alive.
                        if (chunk_workers_running == false && tc0.isAlive())
                        {
                            chunk_workers_running = true;
                        }
                    }
                    if (chunk_workers_running)
                    {
                        Thread.sleep(100);
                    }

                    //report progress at most once a second
                    now = System.currentTimeMillis();
                    if (now - m_time > 1000)
                    {
                        done = 0;
                        for (TraceChunk tc0 : chunks)
                        {
                            done += tc0.tracesProcessed;
                        }
                        prog_value_done = 100.0 * done / prog_total;
                        monitor.setPercentDone(prog_value_done);
                        m_time = now;
                    }
                }

                System.out.println(strings[5]);
                if (iter < iterations)
                {
                    for (TraceChunk tc : chunks)
                    {
                        // Each chunk's local counters are merged into the shared solution before
                        // it is adjusted.
                        tc.localCounters.mergeInto(counters);
                    }

                    if (!stopRequested)
                    {
                        // These settings tighten as the iterations advance; for example, the
                        // stretch factor goes from 1.04 to 1.015 at iteration 2 and to 1.005 at
                        // iteration 6.
                        float global_stretch = 1.04F, gsd = 0.96F, sample_fraction = 0.5F, tag_no_min_len = 20.0F;
                        int tag_no_sample_min = 10, tag_no_min_k = 1;
                        if (iter >= 2)
                        {
                            global_stretch = 1.015F;
                            gsd = 0.985F;
                            tag_no_sample_min = 8;
                            tag_no_min_len = 15.0F;
                        }

                        if (iter >= 6)
                        {
                            sample_fraction = 0.5F;
                            global_stretch = 1.005F;
                            gsd = 0.995F;
                            tag_no_sample_min = minSample;
                            tag_no_min_k = 0;
                            tag_no_min_len = 10.0F;
                        }

                        if (iter < iterations)
                        {
                            counters.adjust(tag_no_sample_min, tag_no_min_k, global_stretch, gsd,
                                    sample_fraction, iterations, iter, tag_no_min_len);
                        }

                        if (flushOutput == true)
                        {
                            counters.saveCounts(counters.getCounts());
                        }
                    }

                    // With 11 iterations, iteration 1 gives about 1.015 - 0.00127 = 1.0137, and
                    // iteration 10 gives about 1.0023.
                    float count_factor = 1.015F - iter * 0.013999939F / iterations;
                    counters.scale(count_factor);
                    if (ready == true)
                    {
                        counters.syncCounters(strings[23], strings[2]);
                    }
                    counters.commit();
                }

                // The average chunk cost for this iteration is written to the history.
                double avg_cost = 0;
                for (TraceChunk tc : chunks)
                {
                    avg_cost += tc.cost;
                }

                if (counters.getHistory() != null)
                {
                    msg = String.format(strings[8], iter, avg_cost / chunks.size());
                    counters.getHistory().addWithTimeNoSpace(msg);
                }
                counters.commit();
            } //end of iterations

            // Called even after a stop, before results are gathered.
            counters.finish();

            if (stopRequested == false)
            {
                for (TraceChunk tc : chunks)
                {
                    // Per-station entries from all chunks are gathered into the two shared maps,
                    // then averaged and re-keyed through the shot and receiver tables.
                    tc.collectEntries(receiverEntries, tc.receiverEntries);
                    tc.collectEntries(shotEntries, tc.shotEntries);
                }

                counters.shotCounts = remapTableValues(shots, strings[19], shotEntries);
                counters.receiverCounts = remapTableValues(receivers, strings[20], receiverEntries);
                counters.saveCounts(counters.getCounts());
                counters.finalizeCounts();
            }

            if (stopRequested == false && hasLimits)
            {
                try
                {
                    for (TraceChunk tc : chunks)
                    {
                        // Writes each chunk's stored value back to the original trace row it came
                        // from.
                        for (int row = 0; row < tc.traceCount; row++)
                        {
                            traces.putFloat(tc.traceRows[row], myOutColumn, tc.traceValues[row]); //always overwrite
                        }
                    }

                    // Saves the trace table's current section so the written values are kept.
                    traces.saveCurrentSection();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    return false;
                }
            }

            if (counters.getHistory() != null)
            {
                if (stopRequested == false)
                {
                    counters.getHistory().add(strings[18]);
                    // Elapsed time is passed in whole seconds.
                    msg = Tools_Strings.runTimeMessage((int) (System.currentTimeMillis() - start_time) / 1000);
                    counters.getHistory().add(strings[15] + msg);
                }
                else
                {
                    counters.getHistory().add(strings[4]);
                }
                // The history is saved whether or not a stop was requested.
                counters.getHistory().save();
            }

            return true;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            return false;
        }
    }

    /**
     * Filled once by the static block below; every column name, label and message in this class is
     * looked up in it by index.
     */
    private static final String[] strings;
    public static int callDepth;

    static
    {
        // The 32 slots match the 32 masked entries.
        String[] strs = new String[32];
        //each entry is XOR-masked with a rotating five-value key
        String[] masked = {
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        for (int str_i = 0; str_i < strs.length; str_i++)
        {
            char[] str = masked[str_i].toCharArray();
            for (int k = 0; k < str.length; k++)
            {
                int key;
                // The key depends on the character's position modulo 5, so positions 0, 5 and 10
                // share the same key.
                switch (k % 5)
                {
                    case 0:
                        key = 80;
                        break;
                    case 1:
                        key = 33;
                        break;
                    case 2:
                        key = 63;
                        break;
                    case 3:
                        key = 54;
                        break;
                    default:
                        key = 114;
                        break;
                }
                // XOR is its own inverse, so applying the same key again restores the stored
                // character.
                str[k] = (char) (str[k] ^ key);
            }
            // Each result is interned, so equal strings share a single instance.
            strs[str_i] = new String(str).intern();
        }
        // The static field is assigned only after every entry has been processed.
        strings = strs;
    }
}
