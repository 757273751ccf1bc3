package com.BrasaLin;

/**
 * The wave scattered where the slowness changes from one node to the one above it (the layer boundaries): each such
 * node sends the wave on when the direct wave reaches it. Stepped in mode 0 it records the scattered wave alone, in
 * mode 1 the direct wave as well.
 */
public class ScatterModel extends WaveModel {
    public void step(GridGeometry grid, float dt, int mode) {
        mark(grid, arrivals, mode == 1 ? direct : null, dt);
    }

    @Override
    protected float[][][] arrivalTimes(GridGeometry grid, float[][][] direct) {
        this.direct = direct;
        float[][][] slowness = grid.getFirstVolume();
        float[][][] scattered = newTimes(grid);
        for (int i = 0; i < scattered.length; i++) {
            for (int j = 0; j < scattered[i].length; j++) {
                for (int k = 0; k + 1 < scattered[i][j].length; k++) {
                    if (slowness[i][j][k] != slowness[i][j][k + 1]) {
                        scattered[i][j][k] = direct[i][j][k];
                    }
                }
            }
        }
        return spread(grid, scattered);
    }

    protected float[][][] direct;
}
