package dev.e33.trellis.ui.widget;

import dev.e33.trellis.geom.Rect;
import dev.e33.trellis.render.Canvas;

/**
 * 控件绘制一帧所需的一切。绘制调用的坐标都相对 {@code bounds} 的左上角。
 *
 * @param bounds   控件盒子的绝对矩形
 * @param canvas   画布
 * @param palette  面板
 * @param glyphs   画字
 * @param boxes    宿主自绘盒
 * @param nowNanos 本帧时间（ns）
 * @param hover    悬停进度 0..1
 */
public record PaintCtx(Rect bounds, Canvas canvas, WidgetPalette palette, GlyphPainter glyphs, BoxPainter boxes,
                       long nowNanos, float hover) {

    public float width() {
        return bounds.width();
    }

    public float height() {
        return bounds.height();
    }

    /** 在盒内 (x, y) 处画一行字，y 是行顶。 */
    public void text(String text, float x, float y, int argb) {
        glyphs.text(text, bounds.x() + x, bounds.y() + y, argb);
    }

    public float textWidth(String text) {
        return glyphs.textWidth(text);
    }

    public float lineHeight() {
        return glyphs.lineHeight();
    }

    public void fillRoundRect(float x, float y, float w, float h, float r, int argb) {
        canvas.fillRoundRect(new Rect(bounds.x() + x, bounds.y() + y, w, h), r, argb);
    }

    /** 以面板的 {@link WidgetPalette#outlineWidth()} 为线宽描边。 */
    public void strokeRoundRect(float x, float y, float w, float h, float r, int argb) {
        canvas.strokeRoundRect(new Rect(bounds.x() + x, bounds.y() + y, w, h), r, palette.outlineWidth(), argb);
    }

    /** 以盒内 (cx, cy) 为圆心填充圆。 */
    public void circle(float cx, float cy, float r, int argb) {
        canvas.fillCircle(bounds.x() + cx, bounds.y() + cy, r, argb);
    }

    /** 只按 {@code factor}（夹到 0..1）缩放 {@code argb} 的 alpha，RGB 不变。 */
    public int withAlpha(int argb, float factor) {
        int alpha = Math.round(((argb >>> 24) & 0xFF) * Math.min(1f, Math.max(0f, factor)));
        return (alpha << 24) | (argb & 0x00FFFFFF);
    }
}
