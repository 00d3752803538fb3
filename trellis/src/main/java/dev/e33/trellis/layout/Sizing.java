package dev.e33.trellis.layout;

/**
 * 尺寸的灵活度。{@code min}、{@code preferred}、{@code max} 描述一个区间，
 * {@code fraction} 与 {@code tracks} 是另外两种求基准值的方式。
 *
 * <p><b>preferred 的两种状态。</b>显式给值，或 {@code NaN}（自然尺寸，跟着内容走）。
 * {@link #isNatural} 区分这两种。要自然尺寸就调 {@link #natural}。
 *
 * <p><b>工厂：</b>
 * <ul>
 *   <li>{@link #preferred(float)} / {@link #natural()} — 给定基准值 / 按内容</li>
 *   <li>{@link #fixed(float)} — 退化区间 {@code min == preferred == max}</li>
 *   <li>{@link #fraction(float, float, float)} — 按可用长度的比例取基准值</li>
 *   <li>{@link #track(int)} / {@link #track(float, int, float)} — 扣掉间隙后均分</li>
 *   <li>{@link #atLeast} / {@link #atMost} / {@link #range} — 只定边界，不定基准值</li>
 * </ul>
 *
 * <p><b>不变量。</b>{@code 0 ≤ min ≤ max}（max 可为无穷大）；{@code preferred} 与
 * {@code fraction} 不能同时设（二者都是“基准值”，同时给等于没说清听谁的）；{@code tracks > 0}
 * 时两者都不能设。
 *
 * <p>不变量在构造时校验，用 {@link #resolve} 算出最终尺寸。
 */
public record Sizing(float min, float preferred, float max, float fraction, int tracks) {

  /** preferred 取此值（NaN）表示按内容的自然尺寸。 */
  public static final float AUTO = Float.NaN;

  /** 「不是轨道」的标记：{@link #tracks} 为此值时不按等份数算尺寸。 */
  public static final int NOT_A_TRACK = 0;

  /** 自然尺寸：内容多大就多大，min=0，无上限。 */
  public static final Sizing NATURAL = new Sizing(0f, Float.NaN, Float.POSITIVE_INFINITY, Float.NaN, 0);

  public Sizing {
    // `!(min >= 0f)` rejects NaN as well as negatives. A NaN min would pass through `Math.max` and
    // make every `resolve` and `slot` result NaN.
    if (!(min >= 0f)) {
      throw new IllegalArgumentException("Sizing.min 不能为负：" + min);
    }
    // NaN is the "unset" marker for preferred, so it is let through. Only an explicit value has to
    // be non-negative.
    if (!Float.isNaN(preferred) && !(preferred >= 0f)) {
      throw new IllegalArgumentException("Sizing.preferred 不能为负：" + preferred);
    }
    if (!Float.isNaN(fraction) && !(fraction >= 0f)) {
      throw new IllegalArgumentException("Sizing.fraction 不能为负：" + fraction);
    }
    if (tracks < 0) {
      throw new IllegalArgumentException("Sizing.tracks 不能为负：" + tracks);
    }
    // Both may be NaN, meaning no base value at all; `resolve` then falls back to the content
    // size.
    if (!Float.isNaN(preferred) && !Float.isNaN(fraction)) {
      throw new IllegalArgumentException("Sizing 的 preferred 和 fraction 不能同时设："
              + "两个都是「基准值」，同时给等于没说清听谁的");
    }
    // A track gets its size only from `slot`, so any base value set alongside it would be silently
    // ignored.
    if (tracks > 0 && (!Float.isNaN(preferred) || !Float.isNaN(fraction))) {
      throw new IllegalArgumentException("Sizing 的 tracks 和 preferred / fraction 不能同时设："
              + "等分数与「基准值」是两套算尺寸的路子，同时给等于没说清听谁的");
    }
    // An infinite max always passes this check, which is how the open-ended factories express "no
    // upper bound".
    if (max < min) {
      throw new IllegalArgumentException("Sizing 的 max(" + max + ") 小于 min(" + min + ")：这是自相矛盾的，不是「灵活」");
    }
  }

  // ---- 工厂 ----

  public static Sizing natural() {
    return NATURAL;
  }

  /** 退化区间 {@code (px, px, px)}。 */
  public static Sizing fixed(float px) {
    return new Sizing(px, px, px, Float.NaN, NOT_A_TRACK);
  }

  public static Sizing preferred(float px) {
    return new Sizing(0f, px, Float.POSITIVE_INFINITY, Float.NaN, NOT_A_TRACK);
  }

  public static Sizing atLeast(float min) {
    return new Sizing(min, Float.NaN, Float.POSITIVE_INFINITY, Float.NaN, NOT_A_TRACK);
  }

  public static Sizing atMost(float max) {
    return new Sizing(0f, Float.NaN, max, Float.NaN, NOT_A_TRACK);
  }

  public static Sizing range(float min, float max) {
    return new Sizing(min, Float.NaN, max, Float.NaN, NOT_A_TRACK);
  }

  /**
   * 按可用长度的比例取基准值，再钳到 {@code [min, max]}（见 {@link #resolve}）。
   *
   * @param min      尺寸下限（px）
   * @param fraction 占可用长度的比例
   * @param max      尺寸上限（px）
   * @return 按比例算尺寸的 Sizing
   */
  public static Sizing fraction(float min, float fraction, float max) {
    return new Sizing(min, Float.NaN, max, fraction, NOT_A_TRACK);
  }

  /**
   * 按轨道算尺寸：把可用长度扣掉间隙后均分成 {@code count} 份（见 {@link #slot}）。
   *
   * @param count 等份数，必须 ≥ 1
   * @return 轨道 Sizing
   */
  public static Sizing track(int count) {
    // With the default range of 0 to infinity, `slot` returns the plain even share of the space
    // left after the gaps.
    return new Sizing(0f, Float.NaN, Float.POSITIVE_INFINITY, Float.NaN, requireCount(count));
  }

  /**
   * 同 {@link #track(int)}，但每份的宽度钳到 {@code [min, max]}。
   *
   * @param count 等份数，必须 ≥ 1
   * @return 轨道 Sizing
   */
  public static Sizing track(float min, int count, float max) {
    return new Sizing(min, Float.NaN, max, Float.NaN, requireCount(count));
  }

  private static int requireCount(int count) {
    if (count < 1) {
      throw new IllegalArgumentException("Sizing.track 的等份数必须 ≥ 1，实际 " + count);
    }
    return count;
  }

  // ---- 求值 ----

  /** true 就是声明了等份数——它与 preferred / fraction 互斥。 */
  public boolean isTrack() {
    return tracks > 0;
  }

  /** true 就是带 fraction。 */
  public boolean isFraction() {
    return !Float.isNaN(fraction);
  }

  /** true 就是没设 preferred（NaN）。 */
  public boolean isNatural() {
    return Float.isNaN(preferred);
  }

  /**
   * 算本轮实际要的尺寸。<br>
   * 带 fraction 时取 {@code fraction * available}（{@code available} 不是有限数时取 min）；
   * 否则取 preferred，未设时取 {@code content}。结果钳到 {@code [min, max]}。
   *
   * @param content   这轮按内容报的尺寸
   * @param available 父给的、本轮这一维的可用长度；没有限制时为 {@link Float#POSITIVE_INFINITY}
   */
  public float resolve(float content, float available) {
    // Example: `fraction(100, 0.25, 150)` with available 800 gives a base of 200, which is then
    // clamped down to 150.
    float base;
    if (!Float.isNaN(fraction)) {
      // 可用长度不是有限数时，比例无从谈起，退回 min
      base = Float.isFinite(available) ? fraction * available : min;
    } else if (!Float.isNaN(preferred)) {
      base = preferred;
    } else {
      base = content;
    }
    // Because min ≤ max is enforced, the result always lies in [min, max], whichever clamp is
    // applied first.
    return Math.min(max, Math.max(min, base));
  }

  /**
   * 轨道的槽宽：{@code (available - gap * (tracks - 1)) / tracks}，钳到 {@code [min, max]}。
   * {@code available} 不是有限数、或扣掉间隙后不为正时取 min。
   *
   * @param available 可用长度（px）
   * @param gap       相邻两份之间的间隙（px）
   */
  public float slot(float available, float gap) {
    if (!isTrack()) {
      throw new IllegalStateException("这个 Sizing 没有声明等份数，不该问它要槽宽：" + this);
    }
    if (!Float.isFinite(available)) {
      return min;
    }
    // Example: available 300, gap 10, 3 tracks gives inner 280 and a slot of about 93.33 each.
    float inner = available - gap * (tracks - 1);
    // The negated test also sends a NaN inner, for example from a NaN gap, to min.
    if (!(inner > 0f)) {
      return min;
    }
    return Math.min(max, Math.max(min, inner / tracks));
  }
}
