package dev.e33.trellis.layout;

import dev.e33.trellis.geom.Point;
import dev.e33.trellis.geom.Size;

/**
 * 布局主轴：{@link #ROW} 水平排列子节点，{@link #COLUMN} 垂直排列。布局中与方向相关的逻辑
 * 都通过 Axis 取主轴 / 交叉轴分量，不写死横竖。
 */
public enum Axis {

    /** 沿 X 排列（水平堆砌）。 */
    ROW,

    /** 沿 Y 排列（垂直堆砌）。 */
    COLUMN;

    /** 垂直轴。 */
    public Axis other() {
        // The enum has exactly two axes, so other() is its own inverse.
        return this == ROW ? COLUMN : ROW;
    }

    /** 取 {@link Size} 的主轴分量。 */
    public float main(Size size) {
        return this == ROW ? size.width() : size.height();
    }

    /** 取 {@link Size} 的交叉轴分量。 */
    public float cross(Size size) {
        return this == ROW ? size.height() : size.width();
    }

    /** 取 {@link Point} 的主轴坐标。 */
    public float main(Point point) {
        return this == ROW ? point.x() : point.y();
    }

    /** 取 {@link Point} 的交叉轴坐标。 */
    public float cross(Point point) {
        return this == ROW ? point.y() : point.x();
    }

    /** 由 (主轴, 交叉轴) 分量合成 {@link Size}。 */
    public Size size(float main, float cross) {
        // Size's own check still rejects a negative or NaN component passed through here.
        return this == ROW ? new Size(main, cross) : new Size(cross, main);
    }

    /** 由 (主轴, 交叉轴) 坐标合成 {@link Point}。 */
    public Point point(float main, float cross) {
        // For COLUMN the components are swapped back, so point(main(p), cross(p)) equals p on
        // either axis.
        return this == ROW ? new Point(main, cross) : new Point(cross, main);
    }
}
