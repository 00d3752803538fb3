/*
 * An immutable axis-aligned rectangle used as layout output. Every transform returns a new Rect
 * that passes back through the constructor check, so width and height stay non-negative and never
 * NaN.
 */
package dev.e33.trellis.geom;

/**
 * 轴对齐矩形：一个位置 + 一个尺寸。以 record 存放——按值相等，可直接作为 Map 的键、直接传参。
 * 宽高不能为负（也不能是 NaN）。
 */
public record Rect(float x, float y, float width, float height) {

    public static final Rect EMPTY = new Rect(0f, 0f, 0f, 0f);

    public Rect {
        // The test is negated so that NaN, which fails every comparison, is rejected too; a zero
        // width or height is allowed.
        if (!(width >= 0 && height >= 0)) {
            throw new IllegalArgumentException("Rect 不能为负尺寸：" + width + "x" + height + " @(" + x + "," + y + ")");
        }
    }

    /** 由原点与尺寸组成。 */
    public static Rect of(Point origin, Size size) {
        return new Rect(origin.x(), origin.y(), size.width(), size.height());
    }

    /** 右缘（x + width）。 */
    public final float right() {
        return x + width;
    }

    /** 底缘（y + height）。 */
    public final float bottom() {
        return y + height;
    }

    /** 取出尺寸。 */
    public final Size size() {
        return new Size(width, height);
    }

    /** 中心点。 */
    public final Point center() {
        return new Point(x + width / 2f, y + height / 2f);
    }

    /** 整体平移，返回平移后的新矩形。 */
    public final Rect offset(float dx, float dy) {
        return new Rect(x + dx, y + dy, width, height);
    }

    /** 将原点移到 (newX, newY)，尺寸不变。 */
    public final Rect movedTo(float newX, float newY) {
        return new Rect(newX, newY, width, height);
    }

    /** 将尺寸改为 (newWidth, newHeight)，原点不变。 */
    public final Rect resizedTo(float newWidth, float newHeight) {
        return new Rect(x, y, newWidth, newHeight);
    }

    /** 点是否落在内（左闭右开）。 */
    public final boolean contains(float px, float py) {
        // The right and bottom edges are excluded. For Rect(0,0,10,10), x=0 is inside and x=10 is
        // not, so two adjacent rects never both claim their shared edge.
        return px >= x && px < right() && py >= y && py < bottom();
    }

    public final boolean contains(Point point) {
        return contains(point.x(), point.y());
    }

    /** 内缩 Insets，返回内容区；宽高钳到不小于零。outset 的反操作。 */
    public final Rect inset(Insets insets) {
        // The origin moves in by left and top while the size is clamped at zero. An inset larger
        // than the rect therefore yields a zero-size rect instead of a constructor failure; for
        // example, width 10 with horizontal insets of 14 gives width 0.
        return new Rect(x + insets.left(), y + insets.top(),
                Math.max(0, width - insets.horizontal()),
                Math.max(0, height - insets.vertical()));
    }

    /** 外扩 Insets，返回包围内容区的外框（尺寸增大）。inset 的反操作。 */
    public final Rect outset(Insets insets) {
        return new Rect(x - insets.left(), y - insets.top(),
                width + insets.horizontal(), height + insets.vertical());
    }

    /** 是否为零面积。 */
    public final boolean isEmpty() {
        return width <= 0 || height <= 0;
    }
}
