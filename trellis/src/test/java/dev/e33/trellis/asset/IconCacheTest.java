/*
 * Tests IconCache and PathData by flattening each Path into text through a Sink, rounding values
 * to two decimals, and comparing the result with expected command strings. The cases cover
 * caching, relative and implicit commands, number syntax, smooth-curve reflection, arc splitting,
 * and error positions.
 */
package dev.e33.trellis.asset;

import dev.e33.trellis.geom.Path;
import dev.e33.trellis.geom.PathData;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class IconCacheTest {

    /** 把路径发射成一串文字，数值取到两位小数。 */
    private static String emitted(Path path) {
        List<String> out = new ArrayList<>();
        path.emitTo(new Path.Sink() {
            @Override
            public void moveTo(float x, float y) {
                out.add("M" + n(x, y));
            }

            @Override
            public void lineTo(float x, float y) {
                out.add("L" + n(x, y));
            }

            @Override
            public void cubicTo(float c1x, float c1y, float c2x, float c2y, float x, float y) {
                out.add("C" + n(c1x, c1y) + " " + n(c2x, c2y) + " " + n(x, y));
            }

            @Override
            public void close() {
                out.add("Z");
            }
        });
        return String.join(" ", out);
    }

    private static String n(float... values) {
        List<String> parts = new ArrayList<>();
        for (float v : values) {
            // Rounds to hundredths and drops a trailing ".0", so 5.5228 prints as 5.52 and 10.0 as
            // 10.
            String text = String.valueOf(Math.round(v * 100) / 100f);
            parts.add(text.endsWith(".0") ? text.substring(0, text.length() - 2) : text);
        }
        return String.join(",", parts);
    }

    private static String parse(String d) {
        return emitted(PathData.parse(d));
    }

    @Test
    void iconIsParsedOnceAndEmitted() {
        IconCache cache = new IconCache();
        String check = "M4 12l5 5L20 6";
        Path path = cache.path(check);
        // Getting the same instance back with a parse count of one shows that the second lookup
        // hits the cache.
        assertSame(path, cache.path(check));
        assertEquals(1, cache.parses());
        assertEquals("M4,12 L9,17 L20,6", emitted(path));
        // The points (4,12), (9,17) and (20,6) give minimum x 4, minimum y 6, maximum x 20 and
        // maximum y 17.
        assertArrayEquals(new float[]{4, 6, 20, 17}, path.controlBounds());
        assertTrue(cache.path("").isEmpty());
    }

    @Test
    void relativeFormsImplicitRepeatsAndNumbers() {
        assertEquals("M10,10 L15,10 L20,10 L20,15 Z M20,20", parse("m10 10 l5 0 h5 v5 z m10 10"));
        assertEquals("M0,0 L10,0 L10,10", parse("M0 0 10 0 10 10"));
        assertEquals("M1,1 L2,1 L2,2", parse("m1 1 1 0 0 1"));
        // Splits on a sign right after 10, splits ".5.5" into two numbers, and reads the exponents
        // 1e1 = 10 and 2E-1 = 0.2.
        assertEquals("M10,-5 L0.5,0.5 L10,0.2", parse("M10-5L.5.5,1e1 2E-1"));
        assertEquals("M0,0 C0,0 10,10 10,0 L1,0", parse("M0,0C0,0,10,10,10,0L+1-0"));
    }

    @Test
    void smoothCurvesReflectTheLastControlPoint() {
        assertEquals("M0,0 C0,10 10,10 10,0 C10,-10 20,-10 20,0", parse("M0 0C0 10 10 10 10 0S20-10 20 0"));
        // S 前不是曲线：第一控制点就是当前点
        assertEquals("M0,0 C0,0 5,5 10,0", parse("M0 0S5 5 10 0"));
        // Q 化成三次：控制点各取三分之二处；T 反射上一个二次控制点
        assertEquals("M0,0 C2,4 4,4 6,0 C8,-4 10,-4 12,0", parse("M0 0Q3 6 6 0T12 0"));
        assertEquals("M0,0 C0,0 2,0 6,0", parse("M0 0t6 0"));
    }

    @Test
    void arcsBecomeQuarterTurnCubics() {
        String semicircle = "M0,0 C0,-5.52 4.48,-10 10,-10 C15.52,-10 20,-5.52 20,0";
        assertEquals(semicircle, parse("M0 0A10 10 0 0 1 20 0"));
        // 半径不够时按比例放大；标志位可以紧挨着下一个数
        assertEquals(semicircle, parse("M0 0a1 1 0 0120 0"));
        assertEquals("M0,0 C0,5.52 4.48,10 10,10 C15.52,10 20,5.52 20,0", parse("M0 0A10 10 0 0 0 20 0"));
        assertArrayEquals(new float[]{0, -10, 20, 0}, PathData.parse("M0 0A10 10 0 0 1 20 0").controlBounds(), 1e-4f);
        assertEquals("M0,0 L20,0", parse("M0 0A0 5 0 0 1 20 0"));
        // The arithmetic assumes one MOVE entry of three floats and seven floats for each CUBIC,
        // as emit lays them out; a nearly full turn must split into 4 quarter-turn cubics.
        assertEquals(4, (PathData.parse("M0 0A5 5 0 1 1 0 0.01").commandCount() - 3) / 7);
    }

    @Test
    void malformedDataNamesThePosition() {
        // Each pair is an input and the index text its error message must contain.
        String[][] cases = {{"L10 10", "第 0 位"}, {"M10", "第 3 位"}, {"M0 0X", "第 4 位"}, {"M0 0L1", "第 6 位"},
                {"M0 0A1 1 0 2 0 1 1", "第 11 位"}, {"M0 0z 5", "第 6 位"}, {"M1e", "第 2 位"}};
        for (String[] c : cases) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> PathData.parse(c[0]), c[0]);
            assertTrue(e.getMessage().contains(c[1]), c[0] + " → " + e.getMessage());
        }
    }
}
