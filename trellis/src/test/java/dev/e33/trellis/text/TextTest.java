/*
 * Tests font advance lookup through BakedFont and FontStack fallback, then TextLayout clusters and
 * widths, and TextAlign placement inside a box. Values are in em units scaled by a size of 10,
 * with hand-computed expected positions.
 */
package dev.e33.trellis.text;

import dev.e33.trellis.geom.Point;
import dev.e33.trellis.geom.Rect;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TextTest {

    /** A–Z 0.6 em，a–z 0.5 em，组合尖音符 U+0301 0 em；ascent 0.8、descent 0.2、lineGap 0.1。 */
    private static final BakedFont LATIN = new BakedFont("latin", new int[]{65, 90, 600, 97, 122, 500, 0x301, 0x301, 0},
            1000, 800, 200, 100);
    private static final int CJK = 0x4E00;
    private static final int EMOJI = 0x1F600;

    /** 有 CJK 的回退字体，能量不能画。 */
    private static final GlyphAdvance MEASURE_ONLY = new GlyphAdvance() {
        @Override
        public float advance(int codePoint) {
            // Only CJK has an advance; every other code point reports MISSING.
            return codePoint == CJK ? 1.2f : MISSING;
        }

        @Override
        public boolean drawable() {
            return false;
        }
    };

    @Test
    void fontStackFallsBackThenTakesTheMissingAdvance() {
        GlyphAdvance emoji = cp -> cp == EMOJI || cp == CJK ? 2f : GlyphAdvance.MISSING;
        FontStack stack = FontStack.of(LATIN, MEASURE_ONLY, emoji);
        assertEquals(0.6f, LATIN.advance('A'));
        assertEquals(GlyphAdvance.MISSING, LATIN.advance('!'));
        assertEquals(1.1f, LATIN.lineHeight(), 1e-6);
        assertEquals(0.5f, stack.advance('q'));
        assertEquals(1.2f, stack.advance(CJK));
        assertEquals(2f, stack.advance(EMOJI));
        // A code point that no font has takes a 1 em advance unless withMissingAdvance overrides
        // it.
        assertEquals(1f, stack.advance('!'));
        assertEquals(0.25f, stack.withMissingAdvance(0.25f).advance('!'));
        assertTrue(stack.hasGlyph(CJK));
        assertFalse(stack.hasGlyph('!'));
        assertTrue(stack.isDrawable('q'));
        assertTrue(stack.isDrawable(EMOJI));
        // 第一个有这个码点的回退字体说了算，后面能画的也不问
        assertFalse(stack.isDrawable(CJK));
        assertFalse(stack.isDrawable('!'));
    }

    @Test
    void layoutOfALinePlacedInABox() {
        // The clusters are A, e with its combining accent, and !, starting at 0, 1 and 3. At size
        // 10, A is 6 and e is 5, so ! starts at 11; ! takes a missing advance of 10, giving a
        // width of 21, and is the one undrawable code point. The line height is (0.8 + 0.2 + 0.1)
        // * 10 = 11.
        TextLayout layout = TextLayout.of(FontStack.of(LATIN), 10, "Ae\u0301!");
        assertEquals(3, layout.clusterCount());
        assertEquals(0, layout.clusterStart(0));
        assertEquals(1, layout.clusterStart(1));
        assertEquals(3, layout.clusterStart(2));
        assertEquals(6f, layout.clusterX(1), 1e-5);
        assertEquals(11f, layout.clusterX(2), 1e-5);
        assertEquals(21f, layout.width(), 1e-5);
        assertEquals(1, layout.undrawableCodePoints());
        assertEquals(8f, layout.ascent(), 1e-5);
        assertEquals(11f, layout.lineHeight(), 1e-5);

        Rect box = new Rect(0, 0, 41, 31);
        Rect line = TextAlign.lineBounds(box, layout, TextAlign.H.CENTER, TextAlign.V.CENTER);
        // Centring 21 by 11 in 41 by 31 gives (41 - 21) / 2 = 10 and (31 - 11) / 2 = 10.
        assertEquals(10f, line.x(), 1e-5);
        assertEquals(10f, line.y(), 1e-5);
        assertEquals(21f, line.width(), 1e-5);
        Point base = TextAlign.baseline(box, layout, TextAlign.H.END, TextAlign.V.TOP);
        // End alignment starts at 41 - 21 = 20; a top-aligned baseline sits one ascent down, at 8.
        assertEquals(20f, base.x(), 1e-5);
        assertEquals(8f, base.y(), 1e-5);

        TextLayout empty = TextLayout.of(FontStack.of(LATIN), 10, "");
        assertTrue(empty.isEmpty());
        assertEquals(0f, empty.width());
        assertEquals(11f, empty.lineHeight(), 1e-5);
    }

    @Test
    void missingGlyphsAndUndrawableFallbacks() {
        FontStack stack = FontStack.of(LATIN, MEASURE_ONLY).withMissingAdvance(0.5f);
        TextLayout layout = TextLayout.of(stack, 10, "a" + Character.toString(CJK) + Character.toString(EMOJI));
        assertEquals(3, layout.clusterCount());
        assertEquals(2, layout.clusterStart(2));
        // a gives 5, CJK comes from the measure-only font at 1.2 em, which is 12, and the emoji
        // takes the 0.5 em missing advance, which is 5; CJK and the emoji are the two undrawable
        // code points.
        assertEquals(5f + 12f + 5f, layout.width(), 1e-5);
        assertEquals(2, layout.undrawableCodePoints());
    }
}
