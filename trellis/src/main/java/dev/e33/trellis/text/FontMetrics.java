package dev.e33.trellis.text;

/**
 * 字体度量——在 {@link GlyphAdvance} 之上再加行度量。
 */
public interface FontMetrics extends GlyphAdvance {

  /** 基线以上的高度。 */
  float ascent();

  /** 基线以下的深度。 */
  float descent();

  /** 行间距。 */
  float lineGap();

  /** 行高：ascent + descent + lineGap。 */
  default float lineHeight() {
    // Descent is added as a positive depth. Example: 0.8 + 0.2 + 0.1 gives 1.1.
    return ascent() + descent() + lineGap();
  }
}
