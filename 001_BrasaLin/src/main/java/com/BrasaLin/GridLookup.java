package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.History;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

// The refraction layer model of a survey: layers 1..getLayerCount(), each with its
// delay time, velocity and the largest offset at which its refractor arrives first.
// Stored as text, one layer a line: delayTime velocity maxOffset.
public class GridLookup {

    // results of lookup
    public double delayTime;
    public double velocity;

    protected ArrayList<double[]> layers = new ArrayList<double[]>();
    protected History history;

    // Reads the layers; a missing file gives no layers.
    public void load(String path) {
        layers.clear();
        if (!new File(path).exists()) {
            return;
        }
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length < 3) {
                    continue;
                }
                layers.add(new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2])});
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // Writes the layers; with a history, the written lines are also logged there under the path.
    public void save(String path) {
        try (PrintWriter out = new PrintWriter(new FileWriter(path))) {
            if (history != null) {
                history.addWithTime(path);
            }
            for (double[] layer : layers) {
                String line = layer[0] + " " + layer[1] + " " + layer[2];
                out.println(line);
                if (history != null) {
                    history.add(line);
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        if (history != null) {
            history.save();
        }
    }

    public void setHistory(History history) {
        this.history = history;
    }

    public int getLayerCount() {
        return layers.size();
    }

    public int getLineCount() {
        return getLayerCount();
    }

    public boolean hasLayer(int index) {
        return index >= 1 && index <= layers.size();
    }

    // Sets delayTime and velocity to those of the layer; false when there is no such layer.
    public boolean lookup(int index, double x, double y) {
        if (!hasLayer(index)) {
            return false;
        }
        double[] layer = layers.get(index - 1);
        delayTime = layer[0];
        velocity = layer[1];
        return true;
    }

    // Gives each trace of the ensemble the entry of that name holding the layer of its offset (binIndex);
    // the offsets come from the shot and receiver coordinates.
    public void addLayerEntry(Ensemble ensemble, String name) {
        try {
            if (!Tools_Ensemble.computeAzimuthAndOffset(ensemble)) {
                return;
            }
            int offset = ensemble.dictionary().getEntryIndex(Ensemble.TraceTable, "Offset");
            int layer = ensemble.dictionary().addEntry(Ensemble.TraceTable, name, DataType.Int);
            for (int i = 0; i < ensemble.traceCount(); i++) {
                ensemble.trace(i).header().putInt(layer, binIndex(0, 0, ensemble.trace(i).header().getDouble(offset)));
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // The first layer whose maximum offset reaches the offset; 0 beyond the last layer.
    public int binIndex(double midX, double midY, double offset) {
        for (int i = 0; i < layers.size(); i++) {
            if (offset <= layers.get(i)[2]) {
                return i + 1;
            }
        }
        return 0;
    }
}
