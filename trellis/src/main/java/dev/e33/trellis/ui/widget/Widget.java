/*
 * Base for controls that a slot drives. press arms the control only on a primary-button hit inside
 * hitArea; release activates only if the control is armed and the pointer is released inside, then
 * always disarms; losing focus also disarms. A click therefore needs a press followed by a
 * release, with no focus loss in between. Subclasses supply value, hitArea, onActivate and paint;
 * key handlers can call activateOnce, and draw forwards to paint.
 */
package dev.e33.trellis.ui.widget;

import dev.e33.trellis.geom.Rect;

import java.util.Objects;

/**
 * 控件的基类：由 {@code WidgetSlot} 接进组件树，槽位把指针、按键与焦点转交过来。
 *
 * <p>主键在命中区里按下即「上膛」；在命中区里松手才激活，随后退膛。失去焦点也退膛。
 */
public abstract class Widget {

    /** 主键（左键）的按钮码。 */
    private static final int PRIMARY_BUTTON = 0;

    private final String label;
    /**
     * Stays null until attachPalette is called.
     */
    private WidgetPalette palette;
    private boolean armed;

    protected Widget(String label) {
        this.label = Objects.requireNonNull(label, "label");
    }

    /** 槽位在构造时交来的面板。 */
    public final void attachPalette(WidgetPalette palette) {
        this.palette = Objects.requireNonNull(palette, "palette");
    }

    public final WidgetPalette palette() {
        return palette;
    }

    /** 当前值的配文。 */
    public abstract String value();

    /** 在槽位矩形 {@code slot} 里的命中区。 */
    public abstract Rect hitArea(Rect slot);

    /** 按一下：点击或激活键。 */
    protected abstract void onActivate();

    /** 在 {@code ctx} 给的盒子里画自己。 */
    protected abstract void paint(PaintCtx ctx);

    /** 指针按下：主键落在命中区里就上膛，并回真。 */
    public boolean press(Rect slot, float x, float y, int button) {
        if (button != PRIMARY_BUTTON || !hitArea(slot).contains(x, y)) {
            return false;
        }
        armed = true;
        return true;
    }

    /** 指针松开：上了膛且在命中区里松手就激活，然后退膛。 */
    public void release(Rect slot, float x, float y, boolean inside) {
        if (armed && inside) {
            onActivate();
        }
        // Always disarming here means a later release without a fresh press can never activate.
        armed = false;
    }

    /** 激活键的按一下：按住不放的重复不再激活；总是回真（键已被消费）。 */
    protected final boolean activateOnce(boolean repeat) {
        // Repeats from a held key are reported as consumed but do not activate again.
        if (!repeat) {
            onActivate();
        }
        return true;
    }

    /** 按键；默认不处理。 */
    public boolean keyPressed(int keyCode, int modifiers, boolean repeat) {
        return false;
    }

    /** 键入的字符；默认不处理。 */
    public boolean charTyped(char c) {
        return false;
    }

    /** 焦点变化：失去焦点时退膛。 */
    public void focusChanged(boolean focused) {
        if (!focused) {
            armed = false;
        }
    }

    /** 画一帧。 */
    public final void draw(PaintCtx ctx) {
        paint(ctx);
    }
}
