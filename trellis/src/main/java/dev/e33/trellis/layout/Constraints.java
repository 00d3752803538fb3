/*
 * Immutable width and height ranges that a parent hands to a child while measuring. The
 * constructor enforces non-negative lower bounds and maxima no smaller than minima. Unbounded
 * maxima are carried as positive infinity through every derivation below.
 */
package dev.e33.trellis.layout;

import dev.e33.trellis.geom.Insets;
import dev.e33.trellis.geom.Size;

/**
 * 尺寸约束（{@link Size} 的约束版）：描述一个节点在布局时被允许占用的尺寸区间。
 *
 * <p>这是布局求解的入参：父节点把「我分给你多少空间」写成约束交给子节点，子节点据此给出实际尺寸。
 * 不变量：{@code 0 <= minWidth <= maxWidth}，{@code 0 <= minHeight <= maxHeight}；
 * 任一维允许无界（不限），用 {@link Float#POSITIVE_INFINITY} 表达。</p>
 */
public record Constraints(float minWidth, float maxWidth, float minHeight, float maxHeight) {

    public Constraints {
        // The test is negated so a NaN lower bound is rejected along with negative ones.
        if (!(minWidth >= 0 && minHeight >= 0)) {
            throw new IllegalArgumentException(
                    "Constraints 的下限不能为负：" + minWidth + " / " + minHeight);
        }
        if (maxWidth < minWidth || maxHeight < minHeight) {
            throw new IllegalArgumentException(
                    "Constraints 的上限小于下限：" + minWidth + ".." + maxWidth
                            + " x " + minHeight + ".." + maxHeight);
        }
    }

    /** 完全无界：下限为零、上限不限。 */
    public static Constraints loose() {
        return new Constraints(0, Float.POSITIVE_INFINITY, 0, Float.POSITIVE_INFINITY);
    }

    /** 上限受限、下限为零的松约束。 */
    public static Constraints loose(Size max) {
        return new Constraints(0, max.width(), 0, max.height());
    }

    /** 由最小尺寸与最大尺寸给出区间。 */
    public static Constraints between(Size min, Size max) {
        return new Constraints(min.width(), max.width(), min.height(), max.height());
    }

    /** 最小尺寸。 */
    public Size minSize() {
        return new Size(minWidth, minHeight);
    }

    /** 最大尺寸。 */
    public Size maxSize() {
        return new Size(maxWidth, maxHeight);
    }

    /** 把尺寸钳进约束区间，得到布局落地的实际尺寸。 */
    public Size constrain(Size size) {
        // Delegates to Size.clamp; an infinite maximum leaves that dimension bounded only from
        // below.
        return size.clamp(minSize(), maxSize());
    }

    /** 取本约束的「松版」：上限不变，下限归零。子节点可以比父分给的小，但不能大于父上限。 */
    public Constraints loosened() {
        return new Constraints(0, maxWidth, 0, maxHeight);
    }

    /** 给定 Insets，返回减去内边距后供内容使用的内部约束（上下限同步内缩，不低于零）。 */
    public Constraints deflate(Insets insets) {
        float h = insets.horizontal();
        float v = insets.vertical();
        // Each bound shrinks by the padding total and is floored at zero, so the min <= max check
        // still holds, and infinity minus the padding stays infinite. For example, width 10..100
        // with horizontal insets of 30 becomes 0..70.
        return new Constraints(
                Math.max(0, minWidth - h), Math.max(0, maxWidth - h),
                Math.max(0, minHeight - v), Math.max(0, maxHeight - v));
    }
}
