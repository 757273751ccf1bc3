/*
 * Tests `VelocityGrid` on a small rotated grid, and the layer table of `GridLookup`. The grid
 * tests round-trip between node indices, world coordinates and inline/crossline numbers, then
 * check that samples and points spread and interpolate onto nodes, that values can be smoothed,
 * and that the grid saves one line per node. The lookup tests load a layer file, look up layers
 * and depth bins, and save the layers back, writing them to a history file too.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Math.Grid3D_Conversion;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class VelocityGridTest {

    /**
     * JUnit provides a new temporary folder for each test, used for the saved and loaded files.
     */
    @TempDir
    Path dir;

    // 5 x 5 nodes, inlines 100..104 and crosslines 200..204, rotated by 30 degrees
    private static VelocityGrid grid() {
        // Extents 100 and 50 with bins of 25 and 12.5 give 100/25 + 1 = 5 inlines and 50/12.5 + 1
        // = 5 crosslines.
        Grid3D_Conversion conversion = new Grid3D_Conversion() {{
            originX = 1000.0;
            originY = 2000.0;
            azimuth = Math.toRadians(30.0);
            firstInline = 100;
            firstCrossline = 200;
            inlineExtent = 100.0;
            crosslineExtent = 50.0;
            setBinSize(25.0, 12.5);
            prepareRangeFinder();
        }};
        return new VelocityGrid(conversion);
    }

    @Test
    void nodesAndWorldCoordinatesRoundTrip() {
        VelocityGrid g = grid();
        assertEquals(5, g.numInline());
        assertEquals(104, g.inlineMax());
        assertEquals(204, g.crosslineMax());
        assertEquals(g.getWorldX(102, 203), g.getX(2, 3), 1e-9);
        assertEquals(g.getWorldY(102, 203), g.northingAt(2, 3), 1e-9);
        // One inline step is one 25 m bin away from the origin.
        assertEquals(25.0, Math.hypot(g.getWorldX(101, 200) - 1000.0, g.getWorldY(101, 200) - 2000.0), 1e-9);

        // A point 3 m and −2 m off node 102/203 snaps to that nearest node.
        g.setWorldLocation(g.getWorldX(102, 203) + 3.0, g.getWorldY(102, 203) - 2.0);
        assertEquals(102, g.Inline);
        assertEquals(203, g.Crossline);
        // A point 60 m behind node 100/200 along the 30° direction is 60/25 = 2.4 bins back,
        // giving inline 97.6, which rounds to 98. The result is not limited to the grid's first
        // inline.
        g.setWorldLocation(g.getWorldX(100, 200) - 60.0 * Math.cos(Math.toRadians(30.0)), g.getWorldY(100, 200) - 60.0 * Math.sin(Math.toRadians(30.0)));
        assertEquals(98, g.Inline);
    }

    @Test
    void samplesInterpolateAndQuery() {
        VelocityGrid g = grid();
        g.addSample(g.getX(0, 0), g.getY(0, 0), 10.0F, 1.0F);
        g.addSample(g.getX(0, 0), g.getY(0, 0), 40.0F, 2.0F);
        g.addSample(g.getX(4, 4), g.getY(4, 4), 30.0F, 1.0F);
        g.interpolate(1);
        // Two samples at node 0,0 with weights 1 and 2 average to (10 + 2·40)/3 = 30.
        assertEquals(30.0F, g.values[0][0], 1e-5);
        assertEquals(30.0F, g.values[1][1], 1e-5);
        // A radius of 1 reaches node 1,1 next to node 0,0, but not node 2,2, which is two steps
        // from both sampled nodes.
        assertEquals(0.0F, g.values[2][2], 1e-5);
        // Every sample is 30, so filling the whole grid leaves 30 at every node.
        g.interpolate(0.0, true);
        for (float[] row : g.getValues()) {
            for (float v : row) {
                assertEquals(30.0F, v, 1e-5);
            }
        }

        g.clear();
        g.addPoint(100, 200, 1000.0F, 500.0F, 1.0F);
        g.addPoint(100, 200, 2000.0F, 1000.0F, 1.0F);
        g.addPoint(101, 200, 900.0F, 900.0F, 1.0F);
        g.addPoint(99, 200, 900.0F, 1.0F, 1.0F);
        g.interpolate(0, false);
        assertEquals(2000.0F, g.values[0][0], 1e-3);
        assertEquals(1000.0F, g.values[1][0], 1e-3);
        double midX = (g.getX(0, 0) + g.getX(1, 0)) / 2, midY = (g.getY(0, 0) + g.getY(1, 0)) / 2;
        // Midway between a 2000 node and a 1000 node, `valueAt` gives their mean. A point 500 m
        // off the grid's edge takes the edge node's value.
        assertEquals(1500.0F, g.valueAt(midX, midY), 1e-3);
        assertEquals(2000.0F, g.valueAt(g.getX(0, 0) - 500.0 * Math.cos(Math.toRadians(30.0)), g.getY(0, 0) - 500.0 * Math.sin(Math.toRadians(30.0))), 1e-3);
    }

    @Test
    void pointsSpreadOverRadiusAndSmooth() {
        VelocityGrid g = grid();
        g.addPoint(g.getX(2, 2), g.getY(2, 2), 8.0F, 1);
        g.interpolate(0);
        // The point at node 2,2 reaches the diagonal neighbour 1,3, but not node 0,2, two rows
        // away.
        assertEquals(8.0F, g.values[1][3], 1e-5);
        assertEquals(0.0F, g.values[0][2], 1e-5);
        g.clearPoints();
        g.interpolate(0);
        // Clearing points leaves the node values in place, so the next `interpolate` still gives
        // 8.
        assertEquals(8.0F, g.values[1][3], 1e-5);
        g.smooth(1);
        // One smoothing pass keeps the centre at 8 and lifts the empty node 0,2 to 4.
        assertEquals(8.0F, g.values[2][2], 1e-5);
        assertEquals(4.0F, g.values[0][2], 1e-5);
    }

    @Test
    void saveWritesOneLinePerNode() throws Exception {
        VelocityGrid g = grid();
        g.values[1][2] = 7.5F;
        File file = dir.resolve("grid.txt").toFile();
        g.save(file.getPath());
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(25, lines.size());
        String[] node = lines.get(1 * 5 + 2).split(" ");
        assertEquals("101", node[0]);
        assertEquals("202", node[1]);
        assertEquals(g.getX(1, 2), Double.parseDouble(node[2]), 1e-9);
        assertEquals(7.5, Double.parseDouble(node[4]), 1e-9);
    }

    @Test
    void gridLookupLayersLookupBinsAndPersistence() throws Exception {
        GridLookup lookup = new GridLookup();
        lookup.load(dir.resolve("missing.txt").toString());
        // A missing file leaves no layers, and every bin lookup then gives 0.
        assertEquals(0, lookup.getLayerCount());
        assertEquals(0, lookup.binIndex(0, 0, 10.0));

        Path file = dir.resolve("layers.txt");
        Files.write(file, List.of("10 1500 300", "", "20.5 2500 900"));
        lookup.load(file.toString());
        assertEquals(2, lookup.getLayerCount());
        // The blank line is skipped: two layers, two counted lines.
        assertEquals(2, lookup.getLineCount());
        assertFalse(lookup.hasLayer(0));
        // Layers are numbered from 1, so 0 is not a layer and 2 is.
        assertTrue(lookup.hasLayer(2));
        assertFalse(lookup.lookup(3, 0, 0));
        assertTrue(lookup.lookup(2, 0, 0));
        assertEquals(20.5, lookup.delayTime);
        assertEquals(2500.0, lookup.velocity);
        // Bins follow the third column: up to 300 is layer 1, up to 900 is layer 2, and beyond 900
        // falls to 0.
        assertEquals(1, lookup.binIndex(0, 0, 300.0));
        assertEquals(2, lookup.binIndex(0, 0, 300.5));
        assertEquals(0, lookup.binIndex(0, 0, 901.0));

        Path historyFile = dir.resolve("history.txt");
        lookup.setHistory(new History(historyFile.toString()));
        Path copy = dir.resolve("copy.txt");
        lookup.save(copy.toString());
        GridLookup reloaded = new GridLookup();
        reloaded.load(copy.toString());
        assertTrue(reloaded.lookup(1, 0, 0));
        assertEquals(1500.0, reloaded.velocity);
        assertEquals(2, reloaded.binIndex(0, 0, 900.0));
        // Saving also writes each layer to the history file, with the numbers printed as doubles.
        assertTrue(Files.readAllLines(historyFile).contains("20.5 2500.0 900.0"));
    }
}
