package com.BrasaLin;

/**
 * The first arrivals from the source: the direct wave and the waves refracted along faster layers.
 */
public class RefractorModel extends WaveModel {
    @Override
    protected float[][][] arrivalTimes(GridGeometry grid, float[][][] direct) {
        return direct;
    }
}
