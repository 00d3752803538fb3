/*
 * Adapts a Widget into the component tree. The slot is always focusable, hit-tests with the area
 * the widget reports inside the slot's bounds, and turns UiEvents into widget calls. It paints
 * through a PaintCtx built from the host environment. The widget draws its own state effects,
 * while the slot keeps the focus ring and surface, both taken from the palette.
 */
package dev.e33.trellis.ui;

import dev.e33.trellis.geom.Rect;
import dev.e33.trellis.layout.Style;
import dev.e33.trellis.render.Canvas;
import dev.e33.trellis.ui.widget.PaintCtx;
import dev.e33.trellis.ui.widget.Widget;
import dev.e33.trellis.ui.widget.WidgetPalette;

/**
 * 把 {@link Widget} 接入组件树的槽位：命中区取 widget 的 hitArea，事件转交给 widget。
 */
public final class WidgetSlot extends Component {

    private final Widget widget;

    public WidgetSlot(Widget widget, Style style, WidgetPalette palette) {
        this.widget = widget;
        style(style);
        focusable(true);
        // The palette must not be null, since its radius and focus ring are read right after.
        widget.attachPalette(palette);
        // Widget 自绘状态效果；焦点环与底面仍由容器画
        stateOverlay(false);
        focusRing(palette.focusRing(), palette.radius());
        surface(new Surface(0, 0, palette.radius(), 0));
    }

    public Widget widget() {return widget;}

    @Override
    public Rect hitRect() {return widget.hitArea(bounds());}

    @Override
    protected boolean onEvent(UiEvent event) {
        return switch (event.type()) {
            // The widget's return value decides whether the press is consumed.
            case POINTER_DOWN -> widget.press(bounds(), event.x(), event.y(), 0);
            // 松手总是吞下；是否在命中区内放手交给 widget 判定
            case POINTER_UP -> {
                // inside tells the widget whether the release landed in its hit area; a release
                // outside it is still consumed.
                widget.release(bounds(), event.x(), event.y(), hitRect().contains(event.x(), event.y()));
                yield true;
            }
            // The repeat flag comes from the held-key tracking in UiTree.
            case KEY_DOWN -> widget.keyPressed(event.keyCode(), event.modifiers(), event.isRepeat());
            case CHAR -> widget.charTyped(event.character());
            // Focus changes are always consumed, which ends their dispatch here.
            case BLUR -> {widget.focusChanged(false); yield true;}
            case FOCUS -> {widget.focusChanged(true); yield true;}
            // Moves, drags, clicks, scrolls and key-ups return false, so dispatch keeps passing
            // them to the ancestors in the bubble phase.
            default -> false;
        };
    }

    @Override
    protected void drawContent(Canvas canvas) {
        ComponentEnv env = env();
        // Hit by the one-argument UiTree.draw, which paints without any env.
        if (env == null) throw new IllegalStateException(
                "这一趟没有宿主能力（配色与字形）：要么走的是 UiTree.draw(canvas) 那个单参版（只画形状），要么这一帧根本没走宿主那条绘制路。");
        // A new PaintCtx is built on every draw, carrying the frame time and the current hover
        // amount for animation.
        widget.draw(new PaintCtx(bounds(), canvas, env.palette(), env.glyphs(), env.boxes(),
                nowNanos(), hoverAmount()));
    }
}
