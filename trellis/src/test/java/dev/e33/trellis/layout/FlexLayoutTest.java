/*
 * Builds small LayoutNode trees, solves them with FlexLayout against a viewport, and compares each
 * child's rect with hand-computed numbers. The cases cover padding, gaps, grow, fractions, grid
 * snapping, measuring the root, scroll offsets, justify, align and tracks.
 */
package dev.e33.trellis.layout;

import dev.e33.trellis.geom.Insets;
import dev.e33.trellis.geom.Rect;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class FlexLayoutTest {

    private static LayoutNode box(float w, float h) {
        return LayoutNode.of(Style.row().withWidth(Sizing.fixed(w)).withHeight(Sizing.fixed(h)));
    }

    @Test
    void rowWithPaddingGapGrowAndFraction() {
        LayoutNode a = box(20, 10);
        LayoutNode b = LayoutNode.of(Style.row().withGrow(1).withHeight(Sizing.fixed(10)));
        LayoutNode c = LayoutNode.of(Style.row().withWidth(Sizing.fraction(0, 0.25f, 1000)).withHeight(Sizing.preferred(10)));
        LayoutNode root = LayoutNode.of(Style.row().withGap(10).withPadding(new Insets(5, 5, 5, 5)), a, b, c);

        assertEquals(new Rect(0, 0, 200, 50), FlexLayout.solve(root, new Rect(0, 0, 200, 50)));
        assertEquals(new Rect(5, 5, 20, 10), a.rect());
        // Padding leaves 190 of width and two gaps leave 170. a takes 20 and c takes 0.25 of 190,
        // which is 47.5, so b grows to 102.5 starting at 5 + 20 + 10 = 35, and c starts at 147.5.
        assertEquals(new Rect(35, 5, 102.5f, 10), b.rect());
        assertEquals(new Rect(147.5f, 5, 47.5f, 10), c.rect());

        // 吸附到格点：逐边取整，根保持视口原样
        assertEquals(new Rect(0, 0, 200.5f, 50), FlexLayout.solve(root, new Rect(0, 0, 200.5f, 50), 1));
        assertEquals(new Rect(35, 5, 103, 10), b.rect());
        assertEquals(new Rect(148, 5, 48, 10), c.rect());
    }

    @Test
    void solveAtMeasuresTheRootAndScrollingShiftsContent() {
        LayoutNode first = box(10, 5);
        LayoutNode root = LayoutNode.of(Style.column().withGap(1).withPadding(new Insets(2, 2, 2, 2)), first, box(20, 5));
        // Width is the 20-wide child plus 4 of padding, giving 24; height is 5 + 1 + 5 + 4 = 15;
        // the first child sits 2 inside (7,8).
        assertEquals(new Rect(7, 8, 24, 15), FlexLayout.solveAt(root, 7, 8));
        assertEquals(new Rect(9, 10, 10, 5), first.rect());

        LayoutNode content = box(10, 100);
        FlexLayout.solve(LayoutNode.scrolling(Style.column(), 0, 30, content), new Rect(0, 0, 10, 50));
        // A scroll offset of 30 shifts the 100-tall content up to y = -30.
        assertEquals(new Rect(0, -30, 10, 100), content.rect());
    }

    @Test
    void justifySpreadsFreeSpaceUnlessAChildGrows() {
        // The pairs follow Justify's declaration order; with 60 of free space, the centred pair
        // sits at 30 and 50, and a 15 margin around each child gives 15 and 65.
        float[][] expected = {{0, 20}, {30, 50}, {60, 80}, {0, 80}, {15, 65}};
        for (Justify justify : Justify.values()) {
            LayoutNode a = box(20, 10);
            LayoutNode b = box(20, 10);
            FlexLayout.solve(LayoutNode.of(Style.row().withJustify(justify), a, b), new Rect(0, 0, 100, 10));
            float[] want = expected[justify.ordinal()];
            assertEquals(want[0], a.rect().x(), justify.name());
            assertEquals(want[1], b.rect().x(), justify.name());
        }
        LayoutNode first = box(20, 10);
        LayoutNode last = box(20, 10);
        FlexLayout.solve(LayoutNode.of(Style.row().withJustify(Justify.CENTER), first,
                LayoutNode.of(Style.row().withGrow(1)), last), new Rect(0, 0, 100, 10));
        assertEquals(0, first.rect().x());
        assertEquals(80, last.rect().x());
    }

    @Test
    void alignPlacesAndStretchesOnTheCrossAxis() {
        LayoutNode natural = LayoutNode.of(Style.row());
        LayoutNode capped = LayoutNode.of(Style.row().withWidth(Sizing.atMost(30)).withHeight(Sizing.fixed(5)));
        FlexLayout.solve(LayoutNode.of(Style.column().withAlign(Align.STRETCH).withPadding(new Insets(4, 0, 6, 0)),
                natural, capped), new Rect(0, 0, 100, 50));
        // Stretch fills 100 minus padding of 4 and 6, which is 90 starting at x = 4; the
        // atMost(30) child stays at 30.
        assertEquals(new Rect(4, 0, 90, 0), natural.rect());
        assertEquals(new Rect(4, 0, 30, 5), capped.rect());

        LayoutNode centred = box(20, 10);
        FlexLayout.solve(LayoutNode.of(Style.row().withAlign(Align.CENTER), centred), new Rect(0, 0, 100, 50));
        // Centred on the cross axis: (50 - 10) / 2 = 20.
        assertEquals(new Rect(0, 20, 20, 10), centred.rect());
    }

    @Test
    void tracksShareTheSpaceLeftAfterGaps() {
        LayoutNode[] thirds = new LayoutNode[3];
        for (int i = 0; i < 3; i++) {
            thirds[i] = LayoutNode.of(Style.row().withWidth(Sizing.track(3)));
        }
        FlexLayout.solve(LayoutNode.of(Style.row().withGap(10), thirds), new Rect(0, 0, 300, 10));
        // 300 minus two gaps of 10 leaves 280, shared three ways; the third track starts after two
        // tracks and two gaps.
        assertEquals(280f / 3, thirds[0].rect().width(), 1e-4);
        assertEquals(2 * 280f / 3 + 20, thirds[2].rect().x(), 1e-4);

        LayoutNode capped = LayoutNode.of(Style.row().withWidth(Sizing.track(0, 2, 50)));
        FlexLayout.solve(LayoutNode.of(Style.row(), capped), new Rect(0, 0, 300, 10));
        assertEquals(50, capped.rect().width());
    }
}
