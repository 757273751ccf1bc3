package com.BrasaLin;

/**
 * A series of weights in equal bins of values from an origin: setPoint adds a weight to the bin of a
 * value.
 */
public class ChartSeries implements Series {
    protected final double origin;
    protected final double width;
    protected double[] weights;
    protected String label = "";
    protected String name = "";
    protected boolean enabled = true;

    public ChartSeries(double origin, double width, int count) {
        this.origin = origin;
        this.width = width;
        this.weights = new double[count];
    }

    @Override
    public ChartSeries clone() {
        ChartSeries copy = new ChartSeries(origin, width, weights.length);
        copy.weights = weights.clone();
        copy.label = label;
        copy.name = name;
        copy.enabled = enabled;
        return copy;
    }

    /** The middle value of bin i. */
    @Override
    public double valueAt(int i) {
        return origin + (i + 0.5) * width;
    }

    @Override
    public double weightAt(int i) {
        return weights[i];
    }

    /** The bin of value v for bins of width t, or -1 outside the series. */
    @Override
    public int indexOf(double v, double t) {
        int index = (int) Math.floor((v - origin) / t);
        return index >= 0 && index < weights.length ? index : -1;
    }

    @Override
    public double total() {
        double total = 0;
        for (double weight : weights) {
            total += weight;
        }
        return total;
    }

    @Override
    public void setPoint(double v, double t, double w) {
        int index = indexOf(v, t);
        if (index >= 0) {
            weights[index] += w;
        }
    }

    @Override
    public void setLabel(String l) {
        label = l;
    }

    @Override
    public void setName(String n) {
        name = n;
    }

    @Override
    public void setEnabled(boolean e) {
        enabled = e;
    }

    @Override
    public void reset() {
        weights = new double[weights.length];
    }

    public int size() {
        return weights.length;
    }
}
