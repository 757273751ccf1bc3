package com.BrasaLin;

import java.util.PriorityQueue;

/**
 * The base of the wave models on a GridGeometry. The grid's first volume holds the slowness (ms per metre); arrival
 * times (ms) are found as shortest paths between neighbouring nodes. The model clock runs in whole model steps; each
 * step(grid, dt) sets the volume WAVEFIELD to the nodes' damping where the wave arrives within that time, else 0.
 */
abstract class WaveModel {
    public static final String WAVEFIELD = "Wavefield";

    /** Starts the model's clock at 0 with its step, the wave leaving the source point. */
    public void initialize(GridGeometry grid, double sourceX, double sourceY, double sourceZ, double step) {
        this.step = step;
        time = 0;
        damping = new float[grid.getNodeCountX()][grid.getNodeCountY()][grid.getNodeCountZ()];
        fill(damping, 1f);
        grid.setPosition(sourceX, sourceY, sourceZ, false);
        float[][][] direct = newTimes(grid);
        direct[(int) Math.round(grid.positionX)][(int) Math.round(grid.positionY)][(int) Math.round(grid.positionZ)] = 0;
        arrivals = arrivalTimes(grid, spread(grid, direct));
    }

    /** Damps the nodes within cells of the grid's sides by exp(-(factor * (cells - distance))^2). */
    public void applyPadding(GridGeometry grid, int cells, double factor) {
        for (int i = 0; i < damping.length; i++) {
            for (int j = 0; j < damping[i].length; j++) {
                for (int k = 0; k < damping[i][j].length; k++) {
                    int distance = Math.min(Math.min(Math.min(i, damping.length - 1 - i), Math.min(j, damping[i].length - 1 - j)),
                            Math.min(k, damping[i][j].length - 1 - k));
                    if (distance < cells) {
                        damping[i][j][k] = (float) Math.exp(-Math.pow(factor * (cells - distance), 2));
                    }
                }
            }
        }
    }

    /** Moves the clock on by dt (in whole model steps) and marks the wave that arrives meanwhile. */
    public void step(GridGeometry grid, float dt) {
        mark(grid, arrivals, null, dt);
    }

    /** The arrival times the model records, from the times of the direct wave. */
    protected abstract float[][][] arrivalTimes(GridGeometry grid, float[][][] direct);

    protected void mark(GridGeometry grid, float[][][] times, float[][][] moreTimes, float dt) {
        double start = time;
        time += step * Math.max(1, Math.round(dt / step));
        float[][][] wave = grid.getVariable(WAVEFIELD);
        for (int i = 0; i < wave.length; i++) {
            for (int j = 0; j < wave[i].length; j++) {
                for (int k = 0; k < wave[i][j].length; k++) {
                    boolean arrives = times[i][j][k] > start && times[i][j][k] <= time;
                    arrives |= moreTimes != null && moreTimes[i][j][k] > start && moreTimes[i][j][k] <= time;
                    wave[i][j][k] = arrives ? damping[i][j][k] : 0f;
                }
            }
        }
    }

    /** Grid times all unreached (infinite). */
    protected static float[][][] newTimes(GridGeometry grid) {
        float[][][] times = new float[grid.getNodeCountX()][grid.getNodeCountY()][grid.getNodeCountZ()];
        fill(times, Float.POSITIVE_INFINITY);
        return times;
    }

    /** Spreads the given start times through the grid: each node takes its quickest path from the nodes already timed. */
    protected static float[][][] spread(GridGeometry grid, float[][][] times) {
        float[][][] slowness = grid.getFirstVolume();
        int nx = times.length, ny = times[0].length, nz = times[0][0].length;
        PriorityQueue<double[]> queue = new PriorityQueue<double[]>((a, b) -> Double.compare(a[0], b[0]));
        for (int i = 0; i < nx; i++) {
            for (int j = 0; j < ny; j++) {
                for (int k = 0; k < nz; k++) {
                    if (times[i][j][k] < Float.POSITIVE_INFINITY) {
                        queue.add(new double[] { times[i][j][k], i, j, k });
                    }
                }
            }
        }
        while (!queue.isEmpty() && GridGeometry.abortFlag == 0) {
            double[] node = queue.poll();
            int i = (int) node[1], j = (int) node[2], k = (int) node[3];
            if ((float) node[0] > times[i][j][k]) {
                continue;
            }
            for (int di = -1; di <= 1; di++) {
                for (int dj = -1; dj <= 1; dj++) {
                    for (int dk = -1; dk <= 1; dk++) {
                        int a = i + di, b = j + dj, c = k + dk;
                        if ((di | dj | dk) == 0 || a < 0 || b < 0 || c < 0 || a >= nx || b >= ny || c >= nz) {
                            continue;
                        }
                        double length = grid.getNodeSpacing() * Math.sqrt(di * di + dj * dj + dk * dk);
                        float arrival = (float) (times[i][j][k] + length * 0.5 * (slowness[i][j][k] + slowness[a][b][c]));
                        if (arrival < times[a][b][c]) {
                            times[a][b][c] = arrival;
                            queue.add(new double[] { arrival, a, b, c });
                        }
                    }
                }
            }
        }
        return times;
    }

    protected static void fill(float[][][] values, float value) {
        for (float[][] plane : values) {
            for (float[] line : plane) {
                java.util.Arrays.fill(line, value);
            }
        }
    }

    protected double step;
    protected double time;
    protected float[][][] damping;
    protected float[][][] arrivals;
}
