/*
 * Tests azimuth selection and 3D grid conversion, with angles in radians made from degrees through
 * DEG. AzimuthSelector accepts an angle inside its limits, wrapping by 2π, and can also accept the
 * opposite direction. Grid3D_Conversion turns inline and crossline numbers into world X and Y from
 * an origin, azimuth, first line numbers and bin sizes. prepareRangeFinder derives line counts
 * from the extents.
 */
package com.SoldeBex.Math;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MathTest
{
    private static final double DEG = Math.PI / 180.0;

    @Test
    void sectorAcceptsInsideOnly()
    {
        AzimuthSelector s = new AzimuthSelector();
        // The limits are inclusive, so 0° and 45° pass. 390° wraps to 30° and passes, while -160°
        // is 200° and fails.
        s.setLimits(0.0, 45 * DEG, false);
        assertTrue(s.accept(0.0));
        assertTrue(s.accept(45 * DEG));
        assertTrue(s.accept(30 * DEG + 2 * Math.PI));
        assertFalse(s.accept(-1 * DEG));
        assertFalse(s.accept(200 * DEG));
        assertFalse(s.accept(-160 * DEG));
    }

    @Test
    void bothDirectionsAlsoAcceptTheOppositeAzimuth()
    {
        AzimuthSelector s = new AzimuthSelector();
        // With both directions on, 200° is 20° + 180° and passes. 90° and -90° (270°) fail.
        s.setLimits(0.0, 45 * DEG, true);
        assertTrue(s.accept(200 * DEG));
        assertTrue(s.accept(-160 * DEG));
        assertFalse(s.accept(90 * DEG));
        assertFalse(s.accept(-90 * DEG));
    }

    @Test
    void sectorWrapsThroughZero()
    {
        AzimuthSelector s = new AzimuthSelector();
        // A start above the end makes the sector cross zero, here 350° to 10°. -5° wraps to 355°
        // and passes.
        s.setLimits(350 * DEG, 10 * DEG, false);
        assertTrue(s.accept(0.0));
        assertTrue(s.accept(-5 * DEG));
        assertTrue(s.accept(355 * DEG));
        assertTrue(s.accept(5 * DEG));
        assertFalse(s.accept(20 * DEG));
        assertFalse(s.accept(180 * DEG));
        s.setLimits(-10 * DEG, 10 * DEG, false);
        assertTrue(s.accept(-5 * DEG));
        assertFalse(s.accept(-20 * DEG));
        // -π to π covers the whole circle.
        s.setLimits(-Math.PI, Math.PI, false);
        assertTrue(s.accept(123 * DEG));
    }

    private static Grid3D_Conversion grid()
    {
        Grid3D_Conversion g = new Grid3D_Conversion();
        g.originX = 1000.0;
        g.originY = 2000.0;
        g.azimuth = Math.PI / 2;
        g.firstInline = 100;
        g.firstCrossline = 200;
        g.setBinSize(25.0, 12.5);
        g.inlineExtent = 100.0;
        g.crosslineExtent = 50.0;
        return g;
    }

    @Test
    void gridNodesMapToWorldAlongTheAzimuth()
    {
        Grid3D_Conversion g = grid();
        g.setInlineCrossline(100, 200);
        assertEquals(1000.0, g.WorldX, 1e-9);
        assertEquals(2000.0, g.WorldY, 1e-9);
        // Two inlines at 25 and four crosslines at 12.5 are each 50 away. At azimuth π/2 this
        // moves X by -50 and Y by +50.
        g.setInlineCrossline(102, 204);
        assertEquals(950.0, g.WorldX, 1e-9);
        assertEquals(2050.0, g.WorldY, 1e-9);
        g.azimuth = 30 * DEG;
        g.setInlineCrossline(101, 200);
        double x1 = g.WorldX, y1 = g.WorldY;
        g.setInlineCrossline(101, 201);
        // At 30° one crossline step is 12.5 long and one inline step from the origin is 25, so
        // distances follow the bin sizes at any azimuth.
        assertEquals(12.5, Math.hypot(g.WorldX - x1, g.WorldY - y1), 1e-9);
        assertEquals(25.0, Math.hypot(x1 - 1000.0, y1 - 2000.0), 1e-9);
    }

    @Test
    void cloneKeepsTheGridAndRebinsIndependently()
    {
        Grid3D_Conversion g = grid();
        // Extent over bin size plus one: 100 / 25 + 1 = 5 and 50 / 12.5 + 1 = 5.
        g.prepareRangeFinder();
        assertEquals(5, g.inlineCount);
        assertEquals(5, g.crosslineCount);
        Grid3D_Conversion c = g.clone();
        c.setInlineCrossline(104, 204);
        g.setInlineCrossline(104, 204);
        assertEquals(g.WorldX, c.WorldX, 1e-9);
        assertEquals(g.WorldY, c.WorldY, 1e-9);

        c.setBinSize(10.0, 10.0);
        // With 10 by 10 bins: 100 / 10 + 1 = 11 and 50 / 10 + 1 = 6. The original keeps 25, 12.5
        // and 5.
        c.prepareRangeFinder();
        assertEquals(11, c.inlineCount);
        assertEquals(6, c.crosslineCount);
        assertEquals(25.0, g.inlineBinSize());
        assertEquals(12.5, g.crosslineBinSize());
        assertEquals(5, g.inlineCount);
        // Inline 110 at 10 is 100 past the first line, like 104 at 25. Crossline 205 at 10 is 50
        // past, like 204 at 12.5. Both land on the same world point.
        c.setInlineCrossline(110, 205);
        assertEquals(g.WorldX, c.WorldX, 1e-9);
        assertEquals(g.WorldY, c.WorldY, 1e-9);
    }
}
