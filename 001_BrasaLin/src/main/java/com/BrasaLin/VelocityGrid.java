package com.BrasaLin;

import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Arrays;

// A regular inline/crossline grid of float values laid on a Grid3D_Conversion.
// values[i][k] belongs to the node (inlineMin() + i, crosslineMin() + k).
// Samples are collected per node (a weighted sum and its weight); interpolate()
// turns them into node values and fills the empty nodes around them.
public class VelocityGrid {

    public float[][] values;

    // node found by setWorldLocation
    public int Inline;
    public int Crossline;

    protected Grid3D_Conversion conversion;
    protected int firstInline;
    protected int firstCrossline;
    protected int inlineCount;
    protected int crosslineCount;

    // world position of the first node and the world steps of one inline / one crossline
    protected double originX, originY;
    protected double inlineStepX, inlineStepY;
    protected double crosslineStepX, crosslineStepY;

    protected double[][] sums;
    protected double[][] weights;

    public VelocityGrid(Grid3D_Conversion conversion) {
        this.conversion = conversion.clone();
        initialize();
    }

    // Takes the node range and world frame from the conversion; all values and samples are cleared.
    public void initialize() {
        try {
            firstInline = conversion.firstInline();
            firstCrossline = conversion.firstCrossline();
            inlineCount = Math.max(1, conversion.inlineCount());
            crosslineCount = Math.max(1, conversion.crosslineCount());

            conversion.setInlineCrossline(firstInline, firstCrossline);
            originX = conversion.WorldX;
            originY = conversion.WorldY;
            conversion.setInlineCrossline(firstInline + 1, firstCrossline);
            inlineStepX = conversion.WorldX - originX;
            inlineStepY = conversion.WorldY - originY;
            conversion.setInlineCrossline(firstInline, firstCrossline + 1);
            crosslineStepX = conversion.WorldX - originX;
            crosslineStepY = conversion.WorldY - originY;

            values = new float[inlineCount][crosslineCount];
            sums = new double[inlineCount][crosslineCount];
            weights = new double[inlineCount][crosslineCount];
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public int numInline() {
        return inlineCount;
    }

    public int numCrossline() {
        return crosslineCount;
    }

    public int inlineMin() {
        return firstInline;
    }

    public int inlineMax() {
        return firstInline + inlineCount - 1;
    }

    public int crosslineMin() {
        return firstCrossline;
    }

    public int crosslineMax() {
        return firstCrossline + crosslineCount - 1;
    }

    public double inlineBinSize() {
        return conversion.inlineBinSize();
    }

    public double crosslineBinSize() {
        return conversion.crosslineBinSize();
    }

    public float[][] getCells() {
        return values;
    }

    public float[][] toArray() {
        return values;
    }

    public float[][] getValues() {
        return values;
    }

    public float[][] getOutputGrid() {
        return values;
    }

    // world coordinates of a node given by inline and crossline number
    public double getWorldX(int inline, int crossline) {
        conversion.setInlineCrossline(inline, crossline);
        return conversion.WorldX;
    }

    public double getWorldY(int inline, int crossline) {
        conversion.setInlineCrossline(inline, crossline);
        return conversion.WorldY;
    }

    // world coordinates of a node given by its indexes in values
    public double getX(int inlineIndex, int crosslineIndex) {
        return getWorldX(firstInline + inlineIndex, firstCrossline + crosslineIndex);
    }

    public double getY(int inlineIndex, int crosslineIndex) {
        return getWorldY(firstInline + inlineIndex, firstCrossline + crosslineIndex);
    }

    public double eastingAt(int inlineIndex, int crosslineIndex) {
        return getX(inlineIndex, crosslineIndex);
    }

    public double northingAt(int inlineIndex, int crosslineIndex) {
        return getY(inlineIndex, crosslineIndex);
    }

    // Sets Inline and Crossline to the node nearest to the world point (it may lie outside the grid).
    public void setWorldLocation(double x, double y) {
        double[] index = toIndex(x, y);
        Inline = firstInline + (int) Math.round(index[0]);
        Crossline = firstCrossline + (int) Math.round(index[1]);
    }

    // Empties the grid: values and samples.
    public void clear() {
        clearPoints();
        for (float[] row : values) {
            Arrays.fill(row, 0.0F);
        }
    }

    // Drops the collected samples; the values stay.
    public void clearPoints() {
        for (int i = 0; i < inlineCount; i++) {
            Arrays.fill(sums[i], 0.0);
            Arrays.fill(weights[i], 0.0);
        }
    }

    // Adds a value at a world point to the nearest node and to the nodes up to radius nodes around it.
    public void addPoint(double x, double y, float value, int radius) {
        double[] index = toIndex(x, y);
        int ci = (int) Math.round(index[0]);
        int ck = (int) Math.round(index[1]);
        for (int i = ci - radius; i <= ci + radius; i++) {
            for (int k = ck - radius; k <= ck + radius; k++) {
                if (inside(i, k)) {
                    sums[i][k] += value;
                    weights[i][k] += 1.0;
                }
            }
        }
    }

    // Adds a pick (offset, time in ms) to the node (inline, crossline); the node value becomes
    // the velocity 1000 * sum(offset) / sum(time), each pick counted with its weight.
    public void addPoint(int inline, int crossline, float offset, float time, float weight) {
        int i = inline - firstInline;
        int k = crossline - firstCrossline;
        if (inside(i, k)) {
            sums[i][k] += 1000.0 * offset * weight;
            weights[i][k] += time * weight;
        }
    }

    // Adds a weighted value at a world point to the nearest node.
    public void addSample(double x, double y, float value, float weight) {
        double[] index = toIndex(x, y);
        int i = (int) Math.round(index[0]);
        int k = (int) Math.round(index[1]);
        if (inside(i, k)) {
            sums[i][k] += value * weight;
            weights[i][k] += weight;
        }
    }

    public void interpolate(int radius) {
        interpolate(radius, false);
    }

    public void finish(int radius) {
        interpolate(radius, false);
    }

    // Sets every node holding samples to their weighted mean, then fills empty nodes ring by
    // ring with the mean of their filled neighbours: radius rings, or until the whole grid is
    // filled when extrapolate is set. Nodes left empty keep their value. Without samples nothing changes.
    public void interpolate(double radius, boolean extrapolate) {
        try {
            boolean[][] filled = new boolean[inlineCount][crosslineCount];
            int filledCount = 0;
            for (int i = 0; i < inlineCount; i++) {
                for (int k = 0; k < crosslineCount; k++) {
                    if (weights[i][k] != 0.0) {
                        values[i][k] = (float) (sums[i][k] / weights[i][k]);
                        filled[i][k] = true;
                        filledCount++;
                    }
                }
            }
            if (filledCount == 0) {
                return;
            }

            int total = inlineCount * crosslineCount;
            for (int ring = 1; filledCount < total && (extrapolate || ring <= radius); ring++) {
                boolean[][] next = new boolean[inlineCount][crosslineCount];
                for (int i = 0; i < inlineCount; i++) {
                    for (int k = 0; k < crosslineCount; k++) {
                        if (filled[i][k]) {
                            next[i][k] = true;
                            continue;
                        }
                        double sum = 0.0;
                        int count = 0;
                        for (int di = -1; di <= 1; di++) {
                            for (int dk = -1; dk <= 1; dk++) {
                                if (inside(i + di, k + dk) && filled[i + di][k + dk]) {
                                    sum += values[i + di][k + dk];
                                    count++;
                                }
                            }
                        }
                        if (count > 0) {
                            values[i][k] = (float) (sum / count);
                            next[i][k] = true;
                            filledCount++;
                        }
                    }
                }
                filled = next;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // Replaces each value by the mean of the nodes up to radius nodes around it.
    public void smooth(int radius) {
        float[][] source = new float[inlineCount][];
        for (int i = 0; i < inlineCount; i++) {
            source[i] = values[i].clone();
        }
        for (int i = 0; i < inlineCount; i++) {
            for (int k = 0; k < crosslineCount; k++) {
                double sum = 0.0;
                int count = 0;
                for (int ii = Math.max(0, i - radius); ii <= Math.min(inlineCount - 1, i + radius); ii++) {
                    for (int kk = Math.max(0, k - radius); kk <= Math.min(crosslineCount - 1, k + radius); kk++) {
                        sum += source[ii][kk];
                        count++;
                    }
                }
                values[i][k] = (float) (sum / count);
            }
        }
    }

    // Bilinear value at a world point; points outside the grid take the value at the nearest edge.
    public float valueAt(double x, double y) {
        double[] index = toIndex(x, y);
        double u = Math.max(0.0, Math.min(inlineCount - 1, index[0]));
        double v = Math.max(0.0, Math.min(crosslineCount - 1, index[1]));
        int i0 = Math.min((int) u, Math.max(0, inlineCount - 2));
        int k0 = Math.min((int) v, Math.max(0, crosslineCount - 2));
        int i1 = Math.min(i0 + 1, inlineCount - 1);
        int k1 = Math.min(k0 + 1, crosslineCount - 1);
        double fu = u - i0;
        double fv = v - k0;
        double a = values[i0][k0] * (1 - fv) + values[i0][k1] * fv;
        double b = values[i1][k0] * (1 - fv) + values[i1][k1] * fv;
        return (float) (a * (1 - fu) + b * fu);
    }

    // Writes one line per node: inline crossline x y value.
    public void save(String path) {
        try (PrintWriter out = new PrintWriter(new FileWriter(path))) {
            for (int i = 0; i < inlineCount; i++) {
                for (int k = 0; k < crosslineCount; k++) {
                    out.println((firstInline + i) + " " + (firstCrossline + k) + " "
                            + getX(i, k) + " " + getY(i, k) + " " + values[i][k]);
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected boolean inside(int i, int k) {
        return i >= 0 && i < inlineCount && k >= 0 && k < crosslineCount;
    }

    // fractional node indexes (inline, crossline) of a world point
    protected double[] toIndex(double x, double y) {
        double dx = x - originX;
        double dy = y - originY;
        double det = inlineStepX * crosslineStepY - inlineStepY * crosslineStepX;
        return new double[]{
                (dx * crosslineStepY - dy * crosslineStepX) / det,
                (inlineStepX * dy - inlineStepY * dx) / det};
    }
}
