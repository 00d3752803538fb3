package dev.e33.trellis.geom;

/**
 * 画布坐标系里的一点。以 record 存放——按值相等，可直接作为 Map 的键。
 */
public record Point(float x, float y) {

    /**
     * Record equality compares floats as Float.compare does: NaN equals NaN, while 0.0 and -0.0
     * differ.
     */
    public static final Point ZERO = new Point(0, 0);

    public Point plus(float dx, float dy) {
        return new Point(x + dx, y + dy);
    }
}
