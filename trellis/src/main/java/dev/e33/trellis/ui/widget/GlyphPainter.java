package dev.e33.trellis.ui.widget;

/**
 * 画字的人：画单行文字。
 *
 * <p>{@code *Fitted} 画法的 {@code maxPx} 是这段字<em>可用的像素宽</em>。
 */
public interface GlyphPainter {

    void text(String text, float x, float y, int argb);

    /** 水平居中：整段的视觉中心落在 {@code cx} 那条竖线上。 */
    void textCentered(String text, float cx, float y, int argb);

    float lineHeight();

    /**
     * Toggle subtracts this from the pill's x to centre its label, so it must share the units of
     * x.
     */
    float textWidth(String text);

    /** 左起画，宽度限定在 {@code maxPx}（像素宽）内。 */
    void textFitted(String text, float x, float y, int argb, float maxPx);

    /** 以 {@code cx} 居中画，宽度限定在 {@code maxPx}（像素宽）内。 */
    void textCenteredFitted(String text, float cx, float y, int argb, float maxPx);
}
