/*
 * Works out where one laid-out text line sits inside a box. x picks the left edge from the
 * horizontal alignment, y picks the line top from the vertical alignment using lineHeight, and
 * lineBounds and baseline combine the two.
 */
package dev.e33.trellis.text;

import dev.e33.trellis.geom.Point;
import dev.e33.trellis.geom.Rect;

import java.util.Objects;

/**
 * 把一行排好的文本放进矩形框的对齐计算。
 */
public final class TextAlign {

    private TextAlign() {
        throw new AssertionError("no instances");
    }

    /**
     * 水平对齐方式。
     */
    public enum H {START, CENTER, END}

    /**
     * 垂直对齐方式。
     */
    public enum V {TOP, CENTER, BOTTOM}

    /**
     * 文本在框中的左边 x。
     */
    public static float x(Rect box, TextLayout layout, H align) {
        Objects.requireNonNull(box, "box");
        Objects.requireNonNull(layout, "layout");
        Objects.requireNonNull(align, "align");
        return switch (align) {
            case START -> box.x();
            // Example: a box at x 10 with width 100 and a text width of 40 gives 10 + 30 = 40.
            // Text wider than the box gets a left edge before box.x().
            case CENTER -> box.x() + (box.width() - layout.width()) / 2f;
            case END -> box.right() - layout.width();
            default -> throw new AssertionError("未处理的 H：" + align);
        };
    }

    /**
     * 文本行在框中的顶边 y。
     */
    public static float y(Rect box, TextLayout layout, V align) {
        Objects.requireNonNull(box, "box");
        Objects.requireNonNull(layout, "layout");
        Objects.requireNonNull(align, "align");
        return switch (align) {
            case TOP -> box.y();
            // Centers the full line height, not the glyph ink. Example: a box at y 0 with height
            // 30 and a lineHeight of 20 gives y 5.
            case CENTER -> box.y() + (box.height() - layout.lineHeight()) / 2f;
            case BOTTOM -> box.bottom() - layout.lineHeight();
            default -> throw new AssertionError("未处理的 V：" + align);
        };
    }

    /**
     * 文本行在框中的矩形（宽为文本宽，高为行高）。
     */
    public static Rect lineBounds(Rect box, TextLayout layout, H horizontal, V vertical) {
        return new Rect(x(box, layout, horizontal), y(box, layout, vertical), layout.width(), layout.lineHeight());
    }

    /**
     * 文本基线的起点：x 与 y + ascent。
     */
    public static Point baseline(Rect box, TextLayout layout, H horizontal, V vertical) {
        // The baseline lies ascent below the line top that y computes.
        return new Point(x(box, layout, horizontal), y(box, layout, vertical) + layout.ascent());
    }
}
