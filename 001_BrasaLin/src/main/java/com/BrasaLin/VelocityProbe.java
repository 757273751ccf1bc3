package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.Pecos;

import java.util.ArrayList;

/**
 * The velocity of the layer model held by the station tables at any point: layer n has the velocity Vel_n from its top
 * elevation Elev_n (the top of the shallowest layers without one is the surface) down to the next layer's top. Only the
 * layers that every station table holds count.
 */
public class VelocityProbe {
    /** The velocity found by the last evaluate. */
    public float velocity;

    public VelocityProbe(Table_Abstract shots, Table_Abstract receivers) {
        for (int n = 0; n < 10; n++) {
            if (shots.column_exists(Pecos.getColNameVel(n)) && receivers.column_exists(Pecos.getColNameVel(n))) {
                layers.add(n);
            }
        }
        for (Table_Abstract table : new Table_Abstract[] { shots, receivers }) {
            int x = table.column_indexOfColumn("X");
            int y = table.column_indexOfColumn("Y");
            for (int row = 0; x >= 0 && y >= 0 && row < table.row_count(); row++) {
                double[] station = new double[2 + 2 * layers.size()];
                station[0] = table.getDouble(row, x);
                station[1] = table.getDouble(row, y);
                for (int l = 0; l < layers.size(); l++) {
                    int top = table.column_indexOfColumn(Pecos.getColNameElev(layers.get(l)));
                    station[2 + 2 * l] = top < 0 ? Double.MAX_VALUE : table.getDouble(row, top);
                    station[3 + 2 * l] = table.getDouble(row, table.column_indexOfColumn(Pecos.getColNameVel(layers.get(l))));
                }
                stations.add(station);
            }
        }
    }

    /** The mean depth of each layer's top below the surface (the shallowest top), from the surface down; at least {0}. */
    public float[] getDepthValues() {
        float[] depths = new float[Math.max(1, layers.size())];
        for (double[] station : stations) {
            double surface = Double.MAX_VALUE;
            for (int l = 0; l < layers.size(); l++) {
                surface = station[2 + 2 * l] < Double.MAX_VALUE ? Math.min(surface, station[2 + 2 * l]) : surface;
            }
            for (int l = 0; l < layers.size(); l++) {
                double top = station[2 + 2 * l];
                depths[l] += top < Double.MAX_VALUE && surface < Double.MAX_VALUE ? (float) ((surface - top) / stations.size()) : 0f;
            }
        }
        java.util.Arrays.sort(depths);
        return depths;
    }

    /**
     * Sets velocity to that of the layer at the point: the deepest layer whose top lies above z, or the shallowest
     * when z lies above every top (0 there unless extendUpwards). The layers are those of the station nearest to
     * (x, y), or their inverse-distance mean over all stations when interpolate is set. No stations or layers give 0.
     */
    public void evaluate(double x, double y, double z, boolean interpolate, boolean extendUpwards) {
        velocity = 0;
        if (layers.isEmpty() || stations.isEmpty()) {
            return;
        }
        double[] model = new double[2 * layers.size()];
        double weights = 0;
        double best = Double.MAX_VALUE;
        for (double[] station : stations) {
            double distance2 = (station[0] - x) * (station[0] - x) + (station[1] - y) * (station[1] - y);
            double weight = 1.0 / (1.0 + distance2);
            if (!interpolate && distance2 < best) {
                best = distance2;
                System.arraycopy(station, 2, model, 0, model.length);
                weights = 1;
            }
            for (int i = 0; interpolate && i < model.length; i++) {
                model[i] = model[i] == Double.MAX_VALUE || station[2 + i] == Double.MAX_VALUE ? Double.MAX_VALUE : model[i] + weight * station[2 + i];
            }
            weights += interpolate ? weight : 0;
        }
        int found = -1, shallowest = 0;
        for (int l = 0; l < layers.size(); l++) {
            double top = top(model, l, weights);
            if (top >= z && (found < 0 || top < top(model, found, weights))) {
                found = l;
            }
            if (top > top(model, shallowest, weights)) {
                shallowest = l;
            }
        }
        if (found < 0 && !extendUpwards) {
            return;
        }
        velocity = (float) (model[2 * (found < 0 ? shallowest : found) + 1] / weights);
    }

    protected static double top(double[] model, int layer, double weights) {
        return model[2 * layer] == Double.MAX_VALUE ? Double.MAX_VALUE : model[2 * layer] / weights;
    }

    protected final ArrayList<Integer> layers = new ArrayList<Integer>();
    protected final ArrayList<double[]> stations = new ArrayList<double[]>();
}
