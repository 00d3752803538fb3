/*
 * Drives Animated, Hover and Easing with nanosecond timestamps built from MS, checking
 * mid-animation values and the settled state.
 */
package dev.e33.trellis.motion;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MotionTest {

    private static final long MS = 1_000_000L;

    @Test
    void animatedRetargetsFromItsActualValue() {
        Animated a = Animated.of(0);
        a.retarget(10, 100, Easing.LINEAR, 0);
        assertEquals(5f, a.at(50 * MS), 1e-5);
        // Retargeting at 50 ms starts from the actual value 5, so halfway back to 0 at 100 ms
        // gives 2.5.
        a.retarget(0, 100, Easing.LINEAR, 50 * MS);
        assertEquals(2.5f, a.at(100 * MS), 1e-5);
        assertTrue(a.animating());
        assertEquals(0f, a.at(200 * MS));
        assertFalse(a.animating());
        a.snapTo(3);
        assertEquals(3f, a.at(300 * MS));
        assertTrue(a.settled());
        // A zero duration reaches the target at once.
        a.retarget(7, 0, Easing.LINEAR, 300 * MS);
        assertEquals(7f, a.value());
    }

    @Test
    void hoverEasesOutToOneAndBack() {
        Hover hover = new Hover();
        hover.set(true, 0);
        // Halfway through 160 ms, ease-out cubic gives 1 - 0.5^3 = 0.875.
        assertEquals(0.875f, hover.at(80 * MS), 1e-5);
        assertEquals(1f, hover.at(160 * MS));
        hover.set(false, 160 * MS);
        // Leaving at 160 ms mirrors the rise: 1 - 0.875 = 0.125 at 240 ms.
        assertEquals(0.125f, hover.at(240 * MS), 1e-5);
        assertEquals(0f, hover.at(320 * MS));
    }

    @Test
    void easingClampsBeforeEasing() {
        assertEquals(0f, Easing.EASE_OUT_CUBIC.clamped(-1f));
        assertEquals(1f, Easing.EASE_OUT_CUBIC.clamped(2f));
        assertEquals(0.5f, Easing.LINEAR.clamped(0.5f));
    }
}
