/*
 * Holds four per-side edge widths as a value record; horizontal and vertical sum opposite sides,
 * so Insets(1, 2, 3, 4) gives 4 and 6.
 */
package dev.e33.trellis.geom;

/**
 * 四边的内外边距：左、上、右、下。以 record 存放——按值相等。
 */
public record Insets(float left, float top, float right, float bottom) {

    public static final Insets ZERO = new Insets(0f, 0f, 0f, 0f);

    /** 水平方向合计（left + right）。 */
    public float horizontal() {
        return left + right;
    }

    /** 垂直方向合计（top + bottom）。 */
    public float vertical() {
        return top + bottom;
    }
}
