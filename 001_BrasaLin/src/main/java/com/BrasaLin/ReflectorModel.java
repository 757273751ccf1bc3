package com.BrasaLin;

/**
 * The wave reflected at the base of the grid: down from the source to the deepest nodes and back up.
 */
public class ReflectorModel extends WaveModel {
    @Override
    protected float[][][] arrivalTimes(GridGeometry grid, float[][][] direct) {
        float[][][] reflected = newTimes(grid);
        for (int i = 0; i < reflected.length; i++) {
            for (int j = 0; j < reflected[i].length; j++) {
                reflected[i][j][0] = direct[i][j][0];
            }
        }
        return spread(grid, reflected);
    }
}
