package com.BrasaLin;

import java.util.ArrayList;

/**
 * A regular 3-D grid of nodes (counts, origin, one cell size, angle of its X axis in radians from east) holding four
 * named volumes of float values, [x][y][z], each name taking the next free volume on first use, and three 2-D
 * membranes. setPosition puts a point on the grid; getValue reads a volume there.
 */
public class GridGeometry {
    public static int abortFlag = 0;

    public void setDimensions(int countX, int countY, int countZ) {
        nodeCountX = countX;
        nodeCountY = countY;
        nodeCountZ = countZ;
        names.clear();
        for (int v = 0; v < volumes.length; v++) {
            volumes[v] = new float[countX][countY][countZ];
        }
        for (int m = 0; m < membranes.length; m++) {
            membranes[m] = new float[countX][countY];
        }
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public void setCellSize(double cellSize) {
        this.cellSize = cellSize;
    }

    public void setOrigin(double x, double y, double z) {
        originX = x;
        originY = y;
        originZ = z;
    }

    /** The volume of that name; a new name takes the next free volume (null when all four are taken). */
    public float[][][] getVariable(String name) {
        int index = names.indexOf(name);
        if (index < 0 && names.size() < volumes.length) {
            names.add(name);
            index = names.size() - 1;
        }
        return index < 0 ? null : volumes[index];
    }

    /** Puts the point on the grid: its fractional node indexes, kept within the grid; interpolate reads between nodes. */
    public void setPosition(double x, double y, double z, boolean interpolate) {
        double dx = x - originX;
        double dy = y - originY;
        positionX = clamp((dx * Math.cos(angle) + dy * Math.sin(angle)) / cellSize, nodeCountX);
        positionY = clamp((dy * Math.cos(angle) - dx * Math.sin(angle)) / cellSize, nodeCountY);
        positionZ = clamp((z - originZ) / cellSize, nodeCountZ);
        this.interpolate = interpolate;
    }

    /** The named volume at the position: trilinear between the nodes around it, or at the nearest node. */
    public float getValue(String name) {
        float[][][] volume = getVariable(name);
        if (!interpolate) {
            return volume[(int) Math.round(positionX)][(int) Math.round(positionY)][(int) Math.round(positionZ)];
        }
        int i = Math.min((int) positionX, Math.max(0, nodeCountX - 2));
        int j = Math.min((int) positionY, Math.max(0, nodeCountY - 2));
        int k = Math.min((int) positionZ, Math.max(0, nodeCountZ - 2));
        double value = 0;
        for (int a = 0; a < 2; a++) {
            for (int b = 0; b < 2; b++) {
                for (int c = 0; c < 2; c++) {
                    double weight = (a == 0 ? 1 - (positionX - i) : positionX - i) * (b == 0 ? 1 - (positionY - j) : positionY - j)
                            * (c == 0 ? 1 - (positionZ - k) : positionZ - k);
                    if (weight != 0) {
                        value += weight * volume[i + a][j + b][k + c];
                    }
                }
            }
        }
        return (float) value;
    }

    public int getNodeCountX() {
        return nodeCountX;
    }

    public int getNodeCountY() {
        return nodeCountY;
    }

    public int getNodeCountZ() {
        return nodeCountZ;
    }

    public double getOriginX() {
        return originX;
    }

    public double getOriginY() {
        return originY;
    }

    public double getOriginZ() {
        return originZ;
    }

    public double getNodeSpacing() {
        return cellSize;
    }

    public double getNodeSpacingZ() {
        return cellSize;
    }

    public double getAngle() {
        return angle;
    }

    public float[][][] getFirstVolume() {
        return volumes[0];
    }

    public float[][][] getSecondVolume() {
        return volumes[1];
    }

    public float[][][] getThirdVolume() {
        return volumes[2];
    }

    public float[][][] getFourthVolume() {
        return volumes[3];
    }

    public float[][] getFirstMembrane() {
        return membranes[0];
    }

    public float[][] getSecondMembrane() {
        return membranes[1];
    }

    public float[][] getThirdMembrane() {
        return membranes[2];
    }

    protected static double clamp(double index, int count) {
        return Math.max(0, Math.min(count - 1, index));
    }

    protected int nodeCountX, nodeCountY, nodeCountZ;
    protected double originX, originY, originZ;
    protected double cellSize = 1;
    protected double angle;
    protected final float[][][][] volumes = new float[4][][][];
    protected final float[][][] membranes = new float[3][][];
    protected final ArrayList<String> names = new ArrayList<String>();
    protected double positionX, positionY, positionZ;
    protected boolean interpolate;
}
