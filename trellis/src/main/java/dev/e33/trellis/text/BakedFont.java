/*
 * Answers glyph widths and line metrics from a fixed-point table. Widths live in a validated copy
 * of a start/end/advance run array that RunTable searches, and every stored integer is divided by
 * scale when read. Code points outside all runs report GlyphAdvance.MISSING.
 */
package dev.e33.trellis.text;

import java.util.Objects;

/**
 * 预先烘焙好的字体度量。
 *
 * <p>字宽按码点区间存在 {@code int[]} 里，每 3 个一段：{@code start, end, advance}。
 * 所有数值除以 {@code scale} 得到实际大小。
 */
public final class BakedFont implements FontMetrics {

    private final String name;
    private final int[] runs;        // 构造时 clone，外部改不到
    private final int scale;         // 实际值 = 存储值 / scale
    private final int ascent;
    private final int descent;
    private final int lineGap;

    /**
     * @param name  字体名，用于报错和 toString
     * @param runs  码点区间表，每段 {@code start, end, advance}，须升序且不重叠；构造时复制
     * @param scale 缩放分母，必须为正
     */
    public BakedFont(String name, int[] runs, int scale, int ascent, int descent, int lineGap) {
        this.name = Objects.requireNonNull(name, "name");
        // The array is cloned before RunTable.check, so the validated array is the one kept, and
        // later changes to the caller's array cannot break the order that the binary search relies
        // on.
        this.runs = Objects.requireNonNull(runs, "runs").clone();
        RunTable.check(this.runs, name);
        if (scale <= 0) {
            throw new IllegalArgumentException(name + " 的 scale 必须为正：" + scale);
        }
        this.scale = scale;
        this.ascent = ascent;
        this.descent = descent;
        this.lineGap = lineGap;
    }

    /**
     * 字体名。
     */
    public String name() {
        return name;
    }

    @Override
    public float advance(int codePoint) {
        // Integer.MIN_VALUE is the not-found marker passed to find. Example: with scale 1000 and a
        // run (65, 90, 600), code point 66 gives 600 / 1000 = 0.6.
        int w = RunTable.find(runs, codePoint, Integer.MIN_VALUE);
        return w == Integer.MIN_VALUE ? MISSING : (float) w / scale;
    }

    @Override
    public float ascent() {
        return (float) ascent / scale;
    }

    @Override
    public float descent() {
        return (float) descent / scale;
    }

    @Override
    public float lineGap() {
        return (float) lineGap / scale;
    }

    /**
     * 区间段数。
     */
    public int runCount() {
        // Each run takes three ints, so a 9-element table has 3 runs.
        return runs.length / 3;
    }

    @Override
    public String toString() {
        return "BakedFont[" + name + ", " + runCount() + " 段]";
    }
}
