package dev.e33.trellis.render;

import dev.e33.trellis.geom.Path;
import dev.e33.trellis.geom.Rect;
import dev.e33.trellis.text.TextLayout;

/**
 * 绘图<b>接口</b>。颜色以 ARGB 整数（{@code 0xAARRGGBB}）传入。
 */
public interface Canvas {

    // ---- save/restore ----

    /**
     * 保存当前状态；之后的变更（如 {@link #translate}/{@link #scale}/{@link #clip}）
     * 到 {@link #restore()} 时恢复。
     */
    void save();

    /**
     * 恢复到上一次 {@link #save()} 时的状态。
     */
    void restore();

    /**
     * 平移坐标系。
     *
     * @param dx 水平平移量（px）
     * @param dy 垂直平移量（px）
     */
    void translate(float dx, float dy);

    /**
     * 缩放坐标系。
     *
     * @param sx 水平缩放比例
     * @param sy 垂直缩放比例
     */
    void scale(float sx, float sy);

    // ---- clip ----

    /**
     * 把剪裁区域限制在 {@code clip} 内。
     */
    void clip(Rect clip);

    /**
     * 清除剪裁区域。
     */
    void resetClip();

    // ---- primitives ----

    /**
     * 用 {@code argb} 填充矩形 {@code bounds}。
     *
     * @param bounds 矩形
     * @param argb   颜色
     */
    void fillRect(Rect bounds, int argb);

    /**
     * 用 {@code argb} 填充圆角矩形。
     */
    void fillRoundRect(Rect bounds, float radius, int argb);

    /**
     * 描圆角矩形的边。
     *
     * @param strokePx 线宽（px）
     */
    void strokeRoundRect(Rect bounds, float radius, float strokePx, int argb);

    /**
     * 画一条从 {@code (x1, y1)} 到 {@code (x2, y2)} 的线段。
     */
    void strokeLine(float x1, float y1, float x2, float y2, float strokePx, int argb);

    /**
     * 填充圆。
     *
     * @param cx     圆心 x
     * @param cy     圆心 y
     * @param radius 半径
     */
    void fillCircle(float cx, float cy, float radius, int argb);

    /**
     * 填充路径。
     */
    void fillPath(Path path, int argb);

    /**
     * 描路径。
     *
     * @param strokePx 线宽（px）
     */
    void strokePath(Path path, float strokePx, int argb);

    /**
     * 把图像 {@code image} 画到 {@code dstRect}。
     *
     * @param image   图像句柄
     * @param dstRect 目标矩形
     * @param opacity 不透明度 [0..1]
     */
    void drawImage(long image, Rect dstRect, float opacity);

    // ---- layer ----

    /**
     * 开一个图层，到 {@link #endLayer()} 时以 {@code opacity} 合成。
     *
     * @param bounds  图层范围
     * @param opacity 不透明度 [0..1]
     */
    void beginLayer(Rect bounds, float opacity);

    /**
     * 结束 {@link #beginLayer} 开的图层。
     */
    void endLayer();

    // ---- text ----

    /**
     * 用 {@code argb} 在 {@code (x, y)} 处画排好的文本。
     *
     * @param layout 排好的文本
     * @param x      x
     * @param y      y
     * @param argb   颜色
     */
    void drawText(TextLayout layout, float x, float y, int argb);
}
