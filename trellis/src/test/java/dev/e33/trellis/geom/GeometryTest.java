/*
 * Checks Rect, Size and Snapping against hand-computed values. Inset moves the origin by left and
 * top and shrinks the size by the side sums, clamping it at zero, and outset undoes it.
 */
package dev.e33.trellis.geom;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GeometryTest {

    @Test
    void rectInsetOutsetAndContains() {
        Rect r = new Rect(10, 20, 100, 50);
        Insets insets = new Insets(1, 2, 3, 4);
        assertEquals(new Rect(11, 22, 96, 44), r.inset(insets));
        assertEquals(r, r.inset(insets).outset(insets));
        // 尺寸钳到零，原点照样内移
        assertEquals(new Rect(15, 30, 0, 0), new Rect(10, 20, 4, 6).inset(new Insets(5, 10, 5, 10)));
        assertTrue(r.contains(10, 20));
        assertFalse(r.contains(110, 30));
        // Points on the right edge (10 + 100 = 110) and bottom edge (20 + 50 = 70) count as
        // outside.
        assertFalse(r.contains(50, 70));
    }

    @Test
    void sizeDeflateInflateAndClamp() {
        Insets insets = new Insets(1, 2, 3, 4);
        assertEquals(new Size(26, 34), new Size(30, 40).deflate(insets));
        assertEquals(new Size(34, 46), new Size(30, 40).inflate(insets));
        assertEquals(Size.ZERO, new Size(2, 2).deflate(new Insets(5, 5, 5, 5)));
        assertEquals(new Size(40, 10), new Size(50, 5).clamp(new Size(10, 10), new Size(40, 40)));
    }

    @Test
    void snappingRoundsEdgesAndKeepsACell() {
        // On a grid of 5, 7.5 snaps to 10 and -7.5 to -5, so both halves go toward positive; a
        // grid of 0 leaves the value as it is.
        assertEquals(10f, Snapping.edge(7.5f, 5));
        assertEquals(-5f, Snapping.edge(-7.5f, 5));
        assertEquals(3.3f, Snapping.edge(3.3f, 0));
        assertEquals(new Rect(0, 0, 1, 1), Snapping.rect(new Rect(0.1f, 0.1f, 0.2f, 0.2f), 1));
        assertEquals(new Rect(0, 0, 1, 0), Snapping.rect(new Rect(0.4f, 0.2f, 0.4f, 0), 1));
    }
}
