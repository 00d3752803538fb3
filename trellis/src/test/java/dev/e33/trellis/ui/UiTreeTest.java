/*
 * Drives UiTree over small trees of Box components and checks hit testing, hover,
 * capture/target/bubble dispatch, click and drag rules, focus order, key-repeat deduction, focus
 * moves made inside a blur handler, ScrollContainer clamping and reveal, and a Toggle in a
 * WidgetSlot. Each Box appends every event it receives to the shared log, so most assertions
 * compare exact dispatch order. Every test calls layout before sending input, because hit testing
 * and scrolling work from laid-out bounds.
 */
package dev.e33.trellis.ui;

import dev.e33.trellis.geom.Rect;
import dev.e33.trellis.layout.Sizing;
import dev.e33.trellis.layout.Style;
import dev.e33.trellis.render.Canvas;
import dev.e33.trellis.ui.widget.GlyphPainter;
import dev.e33.trellis.ui.widget.Keys;
import dev.e33.trellis.ui.widget.PaintCtx;
import dev.e33.trellis.ui.widget.Toggle;
import dev.e33.trellis.ui.widget.WidgetPalette;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UiTreeTest {

    /**
     * Shared by every Box in a test; JUnit builds a fresh test instance per test method by
     * default, so each test starts with an empty log.
     */
    private final List<String> log = new ArrayList<>();

    /** 记下收到的每个事件；{@code consumes} 里的类型就吞下。 */
    private final class Box extends Component {
        private final String name;
        /**
         * Types for which onEvent returns true; a consumed event goes no further, which is why a
         * CLICK consumed by a shows no root BUBBLE line.
         */
        private final List<UiEvent.Type> consumes;

        Box(String name, Style style, UiEvent.Type... consumes) {
            this.name = name;
            this.consumes = List.of(consumes);
            style(style);
        }

        /**
         * Tests replace this to act while focus is leaving; it runs only for BLUR in the TARGET
         * phase, so a Box runs it only when it is itself losing focus.
         */
        private Runnable onBlur = () -> { };

        Box canFocus() {
            focusable(true);
            return this;
        }

        Box canDrag() {
            draggable(true);
            return this;
        }

        @Override
        protected boolean onEvent(UiEvent event) {
            // Name, type and phase, plus repeat for a deduced key repeat; assertions match these
            // strings exactly.
            log.add(name + " " + event.type() + " " + event.phase() + (event.isRepeat() ? " repeat" : ""));
            if (event.type() == UiEvent.Type.BLUR && event.phase() == UiEvent.Phase.TARGET) {
                onBlur.run();
            }
            return consumes.contains(event.type());
        }

        @Override
        protected void drawContent(Canvas canvas) {
        }
    }

    /**
     * Stacking two 50 by 50 children in a 100 by 100 column root puts the first at y 0 to 50 and
     * the second at y 50 to 100.
     */
    private static Style sized(float w, float h) {
        return Style.column().withWidth(Sizing.fixed(w)).withHeight(Sizing.fixed(h));
    }

    @Test
    void pointerHitsHoversClicksAndDispatchesThroughCaptureTargetBubble() {
        Box root = new Box("root", Style.column());
        Box a = root.add(new Box("a", sized(50, 50), UiEvent.Type.CLICK));
        Box b = root.add(new Box("b", sized(50, 50)));
        UiTree tree = new UiTree(root);
        tree.layout(new Rect(0, 0, 100, 100));
        assertSame(a, tree.hitTest(10, 10));
        assertSame(b, tree.hitTest(10, 60));
        // 80,80 lies right of both 50-wide children, so the deepest hit is root itself.
        assertSame(root, tree.hitTest(80, 80));
        assertNull(tree.hitTest(200, 10));

        // pointerMove reports whether hover changed: true on entering a, false for a move that
        // stays inside it.
        assertTrue(tree.pointerMove(10, 10));
        assertTrue(a.hovered());
        assertFalse(tree.pointerMove(12, 12));
        tree.pointerMove(10, 60);
        assertFalse(a.hovered());
        assertSame(b, tree.hovered());

        log.clear();
        tree.pointerDown(10, 10);
        assertTrue(a.pressed());
        tree.pointerUp(11, 11);
        assertFalse(a.pressed());
        // a does not consume pointer down or up, so both bubble back to root; the CLICK after the
        // up stops at a, which consumes it.
        assertEquals(List.of("root POINTER_DOWN CAPTURE", "a POINTER_DOWN TARGET", "root POINTER_DOWN BUBBLE",
                "root POINTER_UP CAPTURE", "a POINTER_UP TARGET", "root POINTER_UP BUBBLE",
                "root CLICK CAPTURE", "a CLICK TARGET"), log);

        // 在别处放手：抬起仍归按下的那块，不算点击
        log.clear();
        tree.pointerDown(10, 10);
        tree.pointerUp(10, 60);
        assertFalse(log.stream().anyMatch(line -> line.contains("CLICK")));
        assertTrue(log.contains("a POINTER_UP TARGET"));
    }

    @Test
    void dragIsCapturedByTheNearestDraggableUnlessAFocusableIsNearer() {
        Box root = new Box("root", Style.column());
        Box panel = root.add(new Box("panel", sized(50, 50)).canDrag());
        Box handle = panel.add(new Box("handle", sized(10, 10)));
        Box field = panel.add(new Box("field", sized(10, 10)).canFocus());
        UiTree tree = new UiTree(root);
        tree.layout(new Rect(0, 0, 100, 100));

        // 5,5 hits handle at y 0 to 10; its nearest draggable ancestor, panel, takes the drag and
        // gets DRAG_START before handle sees POINTER_DOWN.
        tree.pointerDown(5, 5);
        assertSame(handle, tree.hitTest(5, 5));
        tree.pointerMove(90, 90);
        tree.pointerUp(95, 95);
        assertTrue(log.containsAll(List.of("panel DRAG_START TARGET", "panel DRAG TARGET", "panel DRAG_END TARGET")));
        assertTrue(log.indexOf("panel DRAG_START TARGET") < log.indexOf("handle POINTER_DOWN TARGET"));
        assertNull(tree.hovered(), "拖拽期间指针移动不改悬停");

        log.clear();
        // 5,15 hits field at y 10 to 20; being focusable and nearer than panel, it takes focus and
        // no drag starts.
        tree.pointerDown(5, 15);
        assertSame(field, tree.focused());
        tree.pointerMove(90, 90);
        assertFalse(log.stream().anyMatch(line -> line.contains("DRAG")));
    }

    @Test
    void keyboardFocusWrapsAndKeysGoToTheFocus() {
        Box root = new Box("root", Style.column());
        Box a = root.add(new Box("a", sized(10, 10), UiEvent.Type.KEY_DOWN).canFocus());
        Box b = root.add(new Box("b", sized(10, 10)).canFocus());
        root.add(new Box("plain", sized(10, 10)));
        UiTree tree = new UiTree(root);
        tree.layout(new Rect(0, 0, 100, 100));

        // With no focus the key goes unhandled, yet it is still tracked as held and counted by
        // releaseAllKeys below.
        assertFalse(tree.keyDown(65));
        assertTrue(tree.focusNext());
        assertSame(a, tree.focused());
        assertTrue(a.focused());
        log.clear();
        tree.focusNext();
        assertSame(b, tree.focused());
        // The old focus gets a full BLUR pass before the new one gets FOCUS.
        assertEquals(List.of("root BLUR CAPTURE", "a BLUR TARGET", "root BLUR BUBBLE",
                "root FOCUS CAPTURE", "b FOCUS TARGET", "root FOCUS BUBBLE"), log);
        tree.focusNext();
        assertSame(a, tree.focused());
        tree.focusPrevious();
        assertSame(b, tree.focused());
        assertThrows(IllegalArgumentException.class, () -> tree.requestFocus(root));

        tree.requestFocus(a);
        log.clear();
        assertTrue(tree.keyDown(Keys.ENTER));
        // ENTER again without a keyUp is deduced as a repeat: it is dispatched with isRepeat set
        // and counted in repeatsDeduced, while SPACE is a fresh press. a consumes KEY_DOWN, so no
        // BUBBLE lines appear.
        assertTrue(tree.keyDown(Keys.ENTER));
        assertTrue(tree.isKeyHeld(Keys.ENTER));
        tree.keyDown(Keys.SPACE);
        assertEquals(List.of("root KEY_DOWN CAPTURE", "a KEY_DOWN TARGET",
                "root KEY_DOWN CAPTURE repeat", "a KEY_DOWN TARGET repeat",
                "root KEY_DOWN CAPTURE", "a KEY_DOWN TARGET"), log);
        assertEquals(1, tree.repeatsDeduced());
        tree.keyUp(Keys.ENTER);
        assertFalse(tree.isKeyHeld(Keys.ENTER));
        // releaseAllKeys returns how many keys were still held and clears them, so a second call
        // returns 0.
        assertEquals(2, tree.releaseAllKeys(), "A（无焦点时按下）与 SPACE");
        assertEquals(0, tree.releaseAllKeys());
        log.clear();
        tree.charTyped('x');
        // a does not consume CHAR, so unlike KEY_DOWN it bubbles to root.
        assertEquals(List.of("root CHAR CAPTURE", "a CHAR TARGET", "root CHAR BUBBLE"), log);
    }

    @Test
    void blurSeesTheNewFocusAndAMoveDuringBlurSkipsTheFocusEvent() {
        Box root = new Box("root", Style.column());
        Box a = root.add(new Box("a", sized(10, 10)).canFocus());
        Box b = root.add(new Box("b", sized(10, 10)).canFocus());
        Box c = root.add(new Box("c", sized(10, 10)).canFocus());
        UiTree tree = new UiTree(root);
        tree.layout(new Rect(0, 0, 100, 100));
        tree.requestFocus(a);
        List<Component> focusedDuringBlur = new ArrayList<>();
        // Inside a's blur hook focused() already returns b, so focus is updated before BLUR is
        // dispatched; moving focus to c here makes b lose focus before it ever gets FOCUS.
        a.onBlur = () -> {
            focusedDuringBlur.add(tree.focused());
            tree.requestFocus(c);
        };
        log.clear();
        tree.requestFocus(b);
        assertEquals(List.of(b), focusedDuringBlur);
        assertSame(c, tree.focused());
        assertTrue(log.contains("b BLUR TARGET") && log.contains("c FOCUS TARGET"));
        assertFalse(log.contains("b FOCUS TARGET"));
        assertFalse(b.focused());
    }

    @Test
    void scrollContainerScrollsClampsAndRevealsTheFocus() {
        // A wheel delta of -1 takes offsetY from 0 to 10; negative deltas move toward the end of
        // the content.
        ScrollContainer scroller = new ScrollContainer(Style.column(), 10);
        Box content = scroller.add(new Box("content", Style.column()));
        List<Box> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            rows.add(content.add(new Box("row" + i, sized(100, 20)).canFocus()));
        }
        UiTree tree = new UiTree(scroller);
        tree.layout(new Rect(0, 0, 100, 50));
        // Five 20-high rows give 100 of content in a 50-high viewport, so the largest offset is
        // 50.
        assertEquals(100, scroller.contentHeight());
        assertEquals(50, scroller.maxOffsetY());

        assertTrue(tree.scrollAt(10, 10, -1));
        assertEquals(10, scroller.offsetY());
        assertFalse(tree.scrollAt(10, 10, 0));
        tree.scrollAt(10, 10, -10);
        assertEquals(50, scroller.offsetY());
        assertTrue(tree.scrollAt(10, 10, -1), "到底了仍吞下滚轮");
        // After this layout the bounds reflect offset 50: row4 sits at 80 minus 50, row0 at 0
        // minus 50.
        tree.layout(new Rect(0, 0, 100, 50));
        assertEquals(new Rect(0, 30, 100, 20), rows.get(4).bounds());
        assertEquals(new Rect(0, -50, 100, 20), rows.get(0).bounds());

        // scrollTo clamps -5 up to 0, and scrollBy returns false when clamping leaves the offset
        // unchanged.
        scroller.scrollTo(0, -5);
        assertEquals(0, scroller.offsetY());
        assertFalse(scroller.scrollBy(0, -1));
        assertTrue(scroller.scrollBy(0, 999));
        assertEquals(50, scroller.offsetY());

        scroller.scrollTo(0, 0);
        tree.layout(new Rect(0, 0, 100, 50));
        // Row3 spans 60 to 80 of the content; revealing it in the 50-high view scrolls just enough
        // to bring its bottom to the edge, 80 minus 50 giving 30.
        tree.requestFocus(rows.get(3));
        assertTrue(tree.revealFocus());
        assertEquals(30, scroller.offsetY());
        assertFalse(tree.revealFocus(), "已在视野里");
        // focusNext reveals too: row4 ends at 100, so the offset becomes 100 minus 50.
        tree.focusNext();
        assertEquals(50, scroller.offsetY());
    }

    @Test
    void toggleInASlotFlipsOnClickAndOnceForAHeldActivationKey() {
        // An array so the toggle's getter and setter lambdas can read and write it; the toggle
        // starts on.
        boolean[] on = {true};
        Box root = new Box("root", Style.column());
        WidgetSlot slot = root.add(new WidgetSlot(new Toggle("t", () -> on[0], v -> on[0] = v, () -> "On", () -> "Off"),
                sized(40, 10), palette(1f)));
        UiTree tree = new UiTree(root);
        tree.layout(new Rect(0, 0, 100, 100));

        // Pressing focuses the slot; the flip happens on release inside its 40 by 10 box, after
        // which the value reads the off label.
        tree.pointerDown(5, 5);
        assertSame(slot, tree.focused());
        tree.pointerUp(5, 5);
        assertFalse(on[0]);
        assertEquals("Off", slot.widget().value());

        tree.pointerDown(5, 5);
        tree.pointerUp(60, 60);
        assertFalse(on[0], "在命中区外放手不激活");

        assertTrue(tree.keyDown(Keys.ENTER));
        // The held second ENTER is still consumed but does not flip again, so on goes from false
        // to true once.
        assertTrue(tree.keyDown(Keys.ENTER));
        assertTrue(on[0]);
        tree.keyUp(Keys.ENTER);
        tree.keyDown(Keys.KP_ENTER);
        assertFalse(on[0]);
        tree.keyDown(Keys.SPACE);
        assertTrue(on[0]);
        assertFalse(tree.keyDown(65));

        // 失去焦点退膛：按下之后焦点挪走，再放手不激活
        tree.pointerDown(5, 5);
        tree.requestFocus(null);
        tree.pointerUp(5, 5);
        assertTrue(on[0]);
    }

    @Test
    void toggleKnobSitsRightWhenOnAndLeftWhenOffInATallNarrowBox() {
        boolean[] on = {true};
        Toggle toggle = new Toggle("t", () -> on[0], v -> on[0] = v, () -> "On", () -> "Off");
        toggle.attachPalette(palette(2f));
        List<Float> knobs = new ArrayList<>();
        // Records the first argument of every fillCircle call and returns null for every Canvas
        // method.
        Canvas canvas = (Canvas) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Canvas.class}, (proxy, method, args) -> {
            if (method.getName().equals("fillCircle")) knobs.add((Float) args[0]);
            return null;
        });
        GlyphPainter glyphs = (GlyphPainter) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{GlyphPainter.class},
                (proxy, method, args) -> method.getReturnType() == float.class ? (Object) 0f : null);
        PaintCtx ctx = new PaintCtx(new Rect(0, 0, 40, 30), canvas, toggle.palette(), glyphs, null, 0L, 0f);
        toggle.draw(ctx);
        on[0] = false;
        toggle.draw(ctx);
        // Compares the fillCircle argument from the on draw with the one from the off draw.
        assertTrue(knobs.get(0) > knobs.get(1), "开着钮在右：" + knobs);
    }

    /** 颜色全黑、尺寸全取 1 的面板，密度单位取 {@code u}。 */
    private static WidgetPalette palette(float u) {
        // The (Object) casts keep the conditional from promoting the int colour to float; without
        // them every answer would box as Float and int-returning methods would fail.
        return (WidgetPalette) Proxy.newProxyInstance(UiTreeTest.class.getClassLoader(), new Class<?>[]{WidgetPalette.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? (Object) 0xFF000000 : (Object) (method.getName().equals("u") ? u : 1f));
    }
}
