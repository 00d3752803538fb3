/*
 * Finds a code point's width by checking the primary font first and then each fallback in list
 * order, taking the first source whose advance is not MISSING. If no source has it, the configured
 * missingAdvance is returned instead. isDrawable searches in the same order but reports the
 * drawable() flag of the source it finds. Instances are immutable, and withMissingAdvance builds a
 * new one.
 */
package dev.e33.trellis.text;

import java.util.List;
import java.util.Objects;

/**
 * 主字体加若干回退字体。
 *
 * <p>字宽先查主字体，查不到依次查回退字体，都查不到就用 {@link #missingAdvance()}。
 */
public final class FontStack implements GlyphAdvance {

  /** 都查不到时默认的兜底宽度。 */
  public static final float DEFAULT_MISSING_ADVANCE = 1.0f;

  private final FontMetrics primary;
  private final List<GlyphAdvance> fallbacks;
  private final float missingAdvance;

  private FontStack(FontMetrics primary, List<GlyphAdvance> fallbacks, float missingAdvance) {
    this.primary = Objects.requireNonNull(primary, "primary");
    // List.copyOf also rejects null elements, so a null fallback fails here at construction
    // instead of during lookup.
    this.fallbacks = List.copyOf(fallbacks); // 防御性复制
    if (!(missingAdvance >= 0f)) { // NaN 也拒绝
      throw new IllegalArgumentException("兜底宽度不能为负：" + missingAdvance);
    }
    this.missingAdvance = missingAdvance;
  }

  /**
   * 以默认兜底宽度构造。
   */
  public static FontStack of(FontMetrics primary, GlyphAdvance... fallbacks) {
    return new FontStack(primary, List.of(fallbacks), DEFAULT_MISSING_ADVANCE);
  }

  /**
   * 换一个兜底宽度，返回新实例。
   */
  public FontStack withMissingAdvance(float em) {
    return new FontStack(primary, fallbacks, em);
  }

  public FontMetrics primary() {
    return primary;
  }

  public List<GlyphAdvance> fallbacks() {
    return fallbacks;
  }

  public float missingAdvance() {
    return missingAdvance;
  }

  /**
   * 主字体或任一回退字体有这个码点。
   */
  public boolean hasGlyph(int codePoint) {
    return resolve(codePoint) != null;
  }

  /**
   * 这个码点能否画出来：主字体有就能；否则看第一个有它的回退字体的 {@link #drawable()}。
   */
  public boolean isDrawable(int codePoint) {
    // The primary is treated as always drawable; only a fallback's drawable() is consulted.
    if (primary.advance(codePoint) != MISSING) {
      return true;
    }
    for (GlyphAdvance fb : fallbacks) {
      if (fb.advance(codePoint) != MISSING) {
        return fb.drawable();
      }
    }
    return false;          // 都没有这个码点
  }

  /** 第一个不返回 {@link GlyphAdvance#MISSING} 的来源；都没有就返回 null。 */
  private GlyphAdvance resolve(int codePoint) {
    if (primary.advance(codePoint) != MISSING) {
      return primary;
    }
    for (GlyphAdvance fb : fallbacks) {
      if (fb.advance(codePoint) != MISSING) {
        return fb;
      }
    }
    return null;
  }

  @Override
  public float advance(int codePoint) {
    GlyphAdvance src = resolve(codePoint);
    // On a hit, the source's advance is called a second time to return its value. A miss never
    // yields MISSING, because missingAdvance is checked to be non-negative.
    return src == null ? missingAdvance : src.advance(codePoint);
  }
}
