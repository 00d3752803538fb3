package dev.e33.trellis.text;

/**
 * 按码点查字宽。
 *
 * <p>查不到字形时 {@code advance() == MISSING}。
 */
@FunctionalInterface
public interface GlyphAdvance {

  /** 查不到字形时 {@link #advance} 返回的值。 */
  float MISSING = -1f;

  /**
   * 码点的字宽，查不到返回 {@link #MISSING}。
   */
  float advance(int codePoint);

  /** 这个来源的字形能否真的画出来。 */
  default boolean drawable() {
    // Override this to return false for a source that can measure glyphs but not render them.
    // `FontStack.isDrawable` reports that through.
    return true;
  }
}
