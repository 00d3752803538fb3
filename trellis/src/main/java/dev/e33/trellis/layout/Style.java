/*
 * Holds one immutable layout style value and hands out modified copies. The compact constructor
 * rejects null fields and negative or NaN gap and grow, so every factory and with-method goes
 * through the same checks. row() and column() differ only in axis, and sizing(Axis) picks width
 * for ROW and height for any other axis.
 */
package dev.e33.trellis.layout;

import dev.e33.trellis.geom.Insets;

import java.util.Objects;

/**
 * 布局风格：轴向、主轴排列、交叉轴对齐、间距、内边距、grow 与宽高尺寸。
 *
 * <p>不可变的小值类型：要改就用 {@code withXxx} 得到一个新值。
 *
 * <p>{@link #justify}/{@link #align}/{@link #gap} 只对带轴的容器有意义。默认值见 {@link #column()}。
 */
public record Style(
        Axis axis,
        Justify justify,
        Align align,
        float gap,
        Insets padding,
        float grow,
        Sizing width,
        Sizing height) {

  public Style {
    Objects.requireNonNull(axis, "axis");
    Objects.requireNonNull(justify, "justify");
    Objects.requireNonNull(align, "align");
    Objects.requireNonNull(padding, "padding");
    Objects.requireNonNull(width, "width");
    Objects.requireNonNull(height, "height");
    // `!(gap >= 0f)` is true for NaN as well as for negatives, because any comparison with NaN is
    // false; a plain `gap < 0f` would let NaN through.
    if (!(gap >= 0f)) { // NaN 也拒绝
      throw new IllegalArgumentException("Style.gap 不能为负：" + gap);
    }
    if (!(grow >= 0f)) { // 同上：NaN 过不了
      throw new IllegalArgumentException("Style.grow 不能为负：" + grow);
    }
  }

  /**
   * 列默认风格：{@code Axis.COLUMN}、Start 排列、Start 对齐、零 gap、零 padding、不 grow、
   * 宽高都是自然尺寸。
   */
  public static Style column() {
    // Sizing.NATURAL is one shared constant, so both defaults reuse the same instance for width
    // and height.
    return new Style(Axis.COLUMN, Justify.START, Align.START, 0f, Insets.ZERO, 0f, Sizing.NATURAL, Sizing.NATURAL);
  }

  /**
   * 行默认风格，其余同 {@link #column()}。
   */
  public static Style row() {
    return new Style(Axis.ROW, Justify.START, Align.START, 0f, Insets.ZERO, 0f, Sizing.NATURAL, Sizing.NATURAL);
  }

  // ---- 只改一个字段、其余照抄的拷贝方法 ----

  public Style withAxis(Axis newAxis) {
    return new Style(newAxis, justify, align, gap, padding, grow, width, height);
  }

  public Style withJustify(Justify newJustify) {
    return new Style(axis, newJustify, align, gap, padding, grow, width, height);
  }

  public Style withAlign(Align newAlign) {
    return new Style(axis, justify, newAlign, gap, padding, grow, width, height);
  }

  /**
   * Each with-method goes back through the constructor, so withGap(-1f) throws instead of
   * producing an invalid copy.
   */
  public Style withGap(float newGap) {
    return new Style(axis, justify, align, newGap, padding, grow, width, height);
  }

  public Style withPadding(Insets newPadding) {
    return new Style(axis, justify, align, gap, newPadding, grow, width, height);
  }

  public Style withGrow(float newGrow) {
    return new Style(axis, justify, align, gap, padding, newGrow, width, height);
  }

  public Style withWidth(Sizing newWidth) {
    return new Style(axis, justify, align, gap, padding, grow, newWidth, height);
  }

  public Style withHeight(Sizing newHeight) {
    return new Style(axis, justify, align, gap, padding, grow, width, newHeight);
  }

  /**
   * 取给定轴的尺寸：{@link Axis#ROW} 取 {@link #width()}、{@link Axis#COLUMN} 取 {@link #height()}。
   */
  public Sizing sizing(Axis forAxis) {
    // Any axis other than ROW, COLUMN included, maps to height.
    return forAxis == Axis.ROW ? width : height;
  }
}
