/*
 * Rounds coordinates to multiples of a grid spacing one edge at a time. A rectangle is snapped by
 * rounding its left, top, right and bottom separately, then rebuilding width and height from the
 * rounded edges.
 */
package dev.e33.trellis.geom;

/**
 * 吸附取整 —— 把浮点几何规整到格点上。
 *
 * <p>吸<strong>边</strong>而非吸几何零件：逐边取整，矩形仍是矩形，毗邻的矩形逐边取整后边靠边。</p>
 *
 * <p>已在格点上的边不会再动。</p>
 */
public final class Snapping {

    private Snapping() {
        throw new AssertionError("no instances");
    }

    /**
     * 把一条边线吸到最近的格点线上。
     *
     * @param value 边线坐标
     * @param grid  格距；不是正数时关闭吸附，原值返回
     * @return 格点上的坐标
     */
    public static float edge(float value, float grid) {
        if (!(grid > 0)) {
            return value;
        }
        // Rounds half up to the nearest multiple. For example, value 7.4 with grid 2 gives
        // round(3.7) = 4, so the result is 8.
        return Math.round(value / grid) * grid;
    }

    /**
     * 吸整一个矩形：四条边各吸一次。相邻矩形共享的边取同一种舍入，
     * 相邻边不会裂出亚像素缝。
     *
     * @param rect 输入矩形
     * @param grid 格距；不是正数时关闭吸附，输入原样返回
     * @return 格点上的同一矩形
     */
    public static Rect rect(Rect rect, float grid) {
        if (!(grid > 0)) {
            return rect;
        }
        float left = edge(rect.x(), grid);
        float top = edge(rect.y(), grid);
        float right = edge(rect.right(), grid);
        float bottom = edge(rect.bottom(), grid);
        // 原本有宽（高）的矩形吸附后两边落在同一格时，至少保留一格，不塌成零面积。
        if (rect.width() > 0 && right <= left) {
            // For x 1.2, width 0.2 and grid 1, both edges round to 1, so right becomes 2 and the
            // width is one grid step.
            right = left + grid;
        }
        if (rect.height() > 0 && bottom <= top) {
            bottom = top + grid;
        }
        return new Rect(left, top, right - left, bottom - top);
    }
}
