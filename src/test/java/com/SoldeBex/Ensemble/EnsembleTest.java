/*
 * Tests the ensemble, a set of traces that each hold a header of typed values and an array of
 * samples, with one header dictionary shared by all traces. The tests cover dictionary lookup,
 * type conversion in headers, sample shifts, clearing, stable sorts on one or two keys, deep
 * cloning and copying, and the azimuth, offset and amplitude tools. They also cover a worker
 * sequence that passes each worker's output to the next worker and stops at the first failure.
 * ensembleWith and column build and read a single Double trace-table entry.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

import javax.swing.JComponent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class EnsembleTest
{
    /**
     * Adds one trace per value. Each header holds its value in a new Double entry of the trace
     * table.
     */
    private static Ensemble ensembleWith(String column, double... values)
    {
        Ensemble e = new Ensemble();
        int index = e.dictionary().addEntry(Ensemble.TraceTable, column, DataType.Double);
        for (double v : values) e.addTrace().header().putDouble(index, v);
        return e;
    }

    private static List<Double> column(Ensemble e, String column)
    {
        // Reads every value as a double, whatever the entry's type. An unknown column gives index
        // -1, and getDouble rejects that with IndexOutOfBoundsException.
        int index = e.dictionary().getEntryIndex(Ensemble.TraceTable, column);
        List<Double> out = new ArrayList<>();
        for (int i = 0; i < e.traceCount(); i++) out.add(e.trace(i).header().getDouble(index));
        return out;
    }

    @Test
    void dictionaryAddsOnceAndLooksUpIgnoringCase()
    {
        EnsembleHeaderDictionary d = new Ensemble().dictionary();
        assertEquals(0, d.addEntry("Shot", "X", DataType.Double));
        assertEquals(1, d.addEntry("Shot", "Y", DataType.Int));
        // Table and column names match ignoring case, so ("shot", "x") returns the first entry's
        // index 0 and keeps its Double type.
        assertEquals(0, d.addEntry("shot", "x", DataType.Int));
        assertEquals(2, d.size());
        assertEquals(DataType.Double, d.getPreferredType("SHOT", "X"));
        assertEquals(-1, d.getEntryIndex("Receiver", "X"));
        assertFalse(d.containsEntry("Receiver", "X"));
        assertNull(d.getPreferredType("Receiver", "X"));
        // Each entry carries its own index and column name.
        assertEquals(1, d.getEntry(1).Index);
        assertEquals("Y", d.getEntry(1).Column);
    }

    @Test
    void headerValuesFollowTheEntryType()
    {
        Ensemble e = new Ensemble();
        int i = e.dictionary().addEntry(Ensemble.TraceTable, "I", DataType.Int);
        int f = e.dictionary().addEntry(Ensemble.TraceTable, "F", DataType.Float);
        Column_Abstract h = e.addTrace().header();
        // The Int entry rounds 2.6 to 3. The Float entry holds 0.1 as a float, so reading it as a
        // double gives (double) 0.1F, not 0.1.
        h.putDouble(i, 2.6);
        h.putDouble(f, 0.1);
        assertEquals(3, h.getInt(i));
        assertEquals(3.0, h.getDouble(i));
        assertEquals("3", h.getString(i));
        assertEquals((double) 0.1F, h.getDouble(f));
        assertTrue(h.getBool(i));
        // an entry added after the trace reads 0 until written
        int late = e.dictionary().addEntry(Ensemble.TraceTable, "Late", DataType.Double);
        assertEquals(0.0, h.getDouble(late));
        assertFalse(h.getBool(late));
        // A Double entry keeps -1.6 exactly, and getInt rounds it to -2.
        h.putDouble(late, -1.6);
        assertEquals(-1.6, h.getDouble(late));
        assertEquals(-2, h.getInt(late));
        assertThrows(IndexOutOfBoundsException.class, () -> h.getDouble(-1));
    }

    @Test
    void samplesKeepShiftsApartAndOkayCountsFiniteTraces()
    {
        Ensemble e = new Ensemble();
        EnsembleTrace t = e.addTrace();
        assertFalse(t.hasData());
        // insertArray takes only as many values as the count, so three of the four are kept and
        // copyToArray gives 1, 2, 3.
        t.data().insertArray(new float[] {1, 2, 3, 4}, 3);
        t.data().setFirstSampleCoord(10);
        // Shifts add up apart from the first sample coordinate: 10 + 2.5 - 1 = 11.5.
        t.data().addShiftToFirstSampleCoord(2.5F);
        t.data().addShiftToFirstSampleCoord(-1);
        assertEquals(3, t.data().length());
        assertEquals(11.5F, t.data().getFirstSampleCoord_WithShifts());
        float[] out = new float[3];
        t.data().copyToArray(out);
        assertArrayEquals(new float[] {1, 2, 3}, out);
        e.addTrace().data().insertArray(new float[] {Float.NaN}, 1);
        assertEquals(2, e.traceCount());
        // The trace whose samples contain NaN is not counted as okay, so one of the two traces is.
        assertEquals(1, e.traceCount_Okay());

        // The dictionary had no entries here. After one is added, clearTraces(false) keeps it and
        // clearTraces(true) removes it.
        e.clearTraces(false);
        assertEquals(0, e.traceCount());
        assertEquals(0, e.dictionary().size());
        e.dictionary().addEntry(Ensemble.TraceTable, "A", DataType.Int);
        e.clearTraces(false);
        assertEquals(1, e.dictionary().size());
        e.clearTraces(true);
        assertEquals(0, e.dictionary().size());
    }

    @Test
    void sortsAreStableAscendingAndIgnoreMissingKeys()
    {
        // V is 3, 1, 2, 1, and Id records each trace's starting position 0 to 3.
        Ensemble e = ensembleWith("V", 3, 1, 2, 1);
        int id = e.dictionary().addEntry(Ensemble.TraceTable, "Id", DataType.Int);
        for (int i = 0; i < e.traceCount(); i++) e.trace(i).header().putInt(id, i);
        // The sort is ascending from trace 0. The two traces with V = 1 keep their order, Id 1
        // before Id 3, so the Ids become 1, 3, 2, 0.
        e.sortDouble(0, Ensemble.TraceTable, "V");
        assertEquals(List.of(1.0, 1.0, 2.0, 3.0), column(e, "V"));
        assertEquals(List.of(1.0, 3.0, 2.0, 0.0), column(e, "Id"));

        // Sorting on a key that does not exist leaves the order unchanged.
        e.sortDouble(0, Ensemble.TraceTable, "Missing");
        assertEquals(List.of(1.0, 3.0, 2.0, 0.0), column(e, "Id"));

        int s = e.dictionary().addEntry(Ensemble.TraceTable, "S", DataType.Int);
        int[] secondary = {5, 4, 9, 0};
        for (int i = 0; i < 4; i++) e.trace(i).header().putInt(s, secondary[i]);
        // S is written after the first sort, as 5, 4, 9, 0. The tie between the two traces with V
        // = 1 is broken by S, which puts 4 before 5.
        e.sortInt(0, Ensemble.TraceTable, "V", Ensemble.TraceTable, "S");
        assertEquals(List.of(4.0, 5.0, 9.0, 0.0), column(e, "S"));
        // Starting at index 2 leaves traces 0 and 1 where they are and sorts only the rest, so 9,
        // 0 becomes 0, 9.
        e.sortDouble(2, Ensemble.TraceTable, "S");
        assertEquals(List.of(4.0, 5.0, 0.0, 9.0), column(e, "S"));
    }

    @Test
    void cloneAndCopyAreIndependent()
    {
        Ensemble e = ensembleWith("V", 1, 2);
        e.trace(0).data().insertArray(new float[] {7}, 1);
        // The clone carries the dictionary, headers and samples. Later changes to e, namely a
        // header value, new samples, a new entry and a new trace, do not reach c.
        Ensemble c = e.clone();
        e.trace(0).header().putDouble(0, 99);
        e.trace(0).data().insertArray(new float[] {8}, 1);
        e.dictionary().addEntry(Ensemble.TraceTable, "Extra", DataType.Int);
        e.addTrace();
        assertEquals(List.of(1.0, 2.0), column(c, "V"));
        assertEquals(1, c.dictionary().size());
        float[] s = new float[1];
        c.trace(0).data().copyToArray(s);
        assertEquals(7F, s[0]);

        Ensemble target = ensembleWith("W", 5, 5, 5);
        // The target's three traces become two and its W entry is gone. Writing into the target
        // leaves c's value at 2.0.
        c.copyToOtherEnsemble(target);
        assertEquals(2, target.traceCount());
        assertFalse(target.dictionary().containsEntry(Ensemble.TraceTable, "W"));
        target.trace(1).header().putDouble(0, -3);
        assertEquals(2.0, c.trace(1).header().getDouble(0));
    }

    @Test
    void azimuthAndOffsetComeFromShotAndReceiverCoordinates()
    {
        Ensemble e = new Ensemble();
        EnsembleHeaderDictionary d = e.dictionary();
        int sx = d.addEntry(Ensemble.ShotTable, "X", DataType.Double), sy = d.addEntry(Ensemble.ShotTable, "Y", DataType.Double);
        int rx = d.addEntry(Ensemble.ReceiverTable, "X", DataType.Double), ry = d.addEntry(Ensemble.ReceiverTable, "Y", DataType.Double);
        // Each row is shot X, Y then receiver X, Y. (0,0)→(3,4) gives offset 5 and azimuth
        // atan2(4, 3). (1,1)→(1,3) gives offset 2 and azimuth π/2. Points that coincide give
        // offset 0 and azimuth 0.
        double[][] coords = {{0, 0, 3, 4}, {1, 1, 1, 3}, {2, 2, 2, 2}};
        for (double[] c : coords)
        {
            Column_Abstract h = e.addTrace().header();
            h.putDouble(sx, c[0]); h.putDouble(sy, c[1]); h.putDouble(rx, c[2]); h.putDouble(ry, c[3]);
        }
        assertTrue(Tools_Ensemble.computeAzimuthAndOffset(e));
        // Offsets are rounded to six decimals before they are compared.
        assertEquals(List.of(5.0, 2.0, 0.0), column(e, "Offset").stream().map(v -> Math.round(v * 1e6) / 1e6).toList());
        assertEquals(Math.atan2(4, 3), column(e, "Azimuth").get(0), 1e-12);
        assertEquals(Math.PI / 2, column(e, "Azimuth").get(1), 1e-12);
        assertEquals(0.0, column(e, "Azimuth").get(2));

        // An ensemble with no traces or entries makes the tool return false.
        assertFalse(Tools_Ensemble.computeAzimuthAndOffset(new Ensemble()));
    }

    @Test
    void amplitudesGoIntoTheNamedHeader()
    {
        Ensemble e = new Ensemble();
        e.addTrace().data().insertArray(new float[] {1, -3, 2}, 3);
        // Each tool adds an entry under the caller's name, in call order: Avg at 0 and Max at 1.
        // For samples 1, -3, 2 the average of the absolute values is (1 + 3 + 2) / 3 = 2, and the
        // largest absolute value is 3.
        Tools_Ensemble.computeAverageAmplitude(e, "Avg");
        Tools_Ensemble.computeMaximumAmplitude(e, "Max");
        EnsembleHeaderDictionary d = e.dictionary();
        assertEquals("Avg", d.getEntry(0).Column);
        assertEquals(2.0, e.trace(0).header().getDouble(0), 1e-6);
        assertEquals("Max", d.getEntry(1).Column);
        assertEquals(3.0, e.trace(0).header().getDouble(1));
    }

    // Adds 1 to entry (T, V) of a clone, or fails when told to
    static class AddOne extends EnsembleWorker_Base
    {
        /**
         * out stays null until a run completes, so outputValid is false before then.
         */
        Ensemble out;
        boolean fail;
        int runs;

        AddOne(boolean fail) { this.fail = fail; }

        public String uniqueID() { return "AddOne"; }
        public void getParametersFromWidget() { }
        public boolean hasEditorWidget() { return false; }
        public JComponent editorWidget() { return null; }
        public int outputCount() { return 1; }
        public boolean outputValid(int index) { return index == 0 && out != null; }
        public String outputName(int index) { return "out"; }
        public Ensemble output(int index) { return out; }

        protected void work(Ensemble input) throws Exception
        {
            runs++;
            // Records the input's trace count in the shared Extra map before any failure, so the
            // test can see what the worker received.
            SharedData.Extra.put("seen", input.traceCount());
            if (fail) throw new Exception("failed on purpose");
            // Works on a clone, so the input ensemble stays unchanged.
            out = input.clone();
            int v = out.dictionary().getEntryIndex(Ensemble.TraceTable, "V");
            for (int i = 0; i < out.traceCount(); i++)
                out.trace(i).header().putDouble(v, out.trace(i).header().getDouble(v) + 1);
        }
    }

    @Test
    void sequenceChainsOutputsAndStopsAtAFailure()
    {
        Ensemble input = ensembleWith("V", 1, 2);
        EnsembleWorker_Sequence seq = new EnsembleWorker_Sequence(EnsembleWorker_Sequence.SequenceType.Interactive);
        AddOne first = new AddOne(false), second = new AddOne(false);
        seq.add(first);
        seq.add(second);
        // Each output feeds the next worker: 1, 2 becomes 2, 3 and then 3, 4, while the input
        // still reads 1, 2. Both workers share one SharedData, whose OutputEnsemble is the final
        // result.
        Ensemble out = seq.work(input);
        assertEquals(List.of(3.0, 4.0), column(out, "V"));
        assertEquals(List.of(1.0, 2.0), column(input, "V"));
        assertSame(first.SharedData, second.SharedData);
        assertEquals(2, first.SharedData.Extra.get("seen"));
        assertSame(out, first.SharedData.OutputEnsemble);

        AddOne failing = new AddOne(true), after = new AddOne(false);
        EnsembleWorker_Sequence broken = new EnsembleWorker_Sequence(EnsembleWorker_Sequence.SequenceType.Interactive);
        broken.add(first);
        broken.add(failing);
        broken.add(after);
        // first runs and failing throws, so the result is first's output 2, 3. failing records
        // Success false and its message as Reason, and after never runs.
        out = broken.work(input);
        assertEquals(List.of(2.0, 3.0), column(out, "V"));
        assertFalse(failing.Success);
        assertEquals("failed on purpose", failing.Reason);
        assertEquals(0, after.runs);

        failing.fail = false;
        // A later successful run sets Success back to true and Reason to "".
        failing.performWork(input);
        assertTrue(failing.Success);
        assertEquals("", failing.Reason);
    }
}
