/*
 * Measures one line of text by grapheme clusters. The static factory of walks BreakIterator
 * character boundaries, adds up each cluster's FontStack advances in em, and scales them by
 * fontSize to place clusters from left to right. It also counts the code points the stack cannot
 * draw. Line metrics come from the primary font alone, scaled by fontSize. Cluster widths come
 * from consecutive x positions, and the last cluster ends at the total width.
 */
package dev.e33.trellis.text;

import java.text.BreakIterator;
import java.util.Arrays;
import java.util.Objects;

/**
 * 一行排好的文本：字号、宽度、行度量与各簇的位置。
 */
public final class TextLayout {

    private final String text;
    private final float fontSize;
    private final float width;
    private final float ascent;
    private final float descent;
    private final float lineHeight;

    // 第 i 个簇在 text 中的起始下标，以及它的 x。
    private final int[] clusterStart;
    private final float[] clusterX;

    // 画不出来的码点个数。
    private final int undrawable;

    /**
     * The arrays are stored as given, and the two must be the same length, with one entry per
     * cluster; of passes trimmed copies.
     */
    TextLayout(String text, float fontSize, float width, float ascent, float descent, float lineHeight,
               int[] clusterStart, float[] clusterX, int undrawable) {
        this.text = Objects.requireNonNull(text, "text");
        this.fontSize = fontSize;
        this.width = width;
        this.ascent = ascent;
        this.descent = descent;
        this.lineHeight = lineHeight;
        this.clusterStart = Objects.requireNonNull(clusterStart, "clusterStart");
        this.clusterX = Objects.requireNonNull(clusterX, "clusterX");
        if (clusterStart.length != clusterX.length) {
            throw new IllegalArgumentException("两个簇数组长度不一致："
                    + clusterStart.length + " vs " + clusterX.length);
        }
        this.undrawable = undrawable;
    }

    /**
     * 用 {@code fonts} 以字号 {@code fontSize} 排一行 {@code text}。
     *
     * <p>每个字素簇（{@link BreakIterator#getCharacterInstance()}）一簇；簇宽是其各码点
     * {@link FontStack#advance}（em）之和乘字号。行度量取主字体的值乘字号。</p>
     */
    public static TextLayout of(FontStack fonts, float fontSize, String text) {
        Objects.requireNonNull(fonts, "fonts");
        Objects.requireNonNull(text, "text");
        BreakIterator clusters = BreakIterator.getCharacterInstance();
        clusters.setText(text);
        // Every cluster spans at least one char, so text.length() is an upper bound on the cluster
        // count; the arrays are trimmed to count afterwards.
        int[] starts = new int[text.length()];
        float[] xs = new float[text.length()];
        int count = 0;
        float x = 0f;
        int undrawable = 0;
        // Each pass handles the span [start, end) between two consecutive boundaries. For empty
        // text the first next() returns DONE, which leaves zero clusters and a width of 0.
        for (int start = clusters.first(), end = clusters.next(); end != BreakIterator.DONE;
             start = end, end = clusters.next()) {
            starts[count] = start;
            // x is recorded before this cluster's width is added, so it is the cluster's left
            // edge.
            xs[count++] = x;
            float em = 0f;
            for (int i = start; i < end; ) {
                int codePoint = text.codePointAt(i);
                // A code point missing from every font adds the stack's missingAdvance here and is
                // also counted as undrawable below.
                em += fonts.advance(codePoint);
                if (!fonts.isDrawable(codePoint)) {
                    undrawable++;
                }
                // Steps by 1 or 2 chars, so a surrogate pair is read as a single code point.
                i += Character.charCount(codePoint);
            }
            // Example: at fontSize 16, a cluster of two code points with advances 0.5 and 0.25 em
            // adds 12 px.
            x += em * fontSize;
        }
        FontMetrics metrics = fonts.primary();
        return new TextLayout(text, fontSize, x, metrics.ascent() * fontSize, metrics.descent() * fontSize,
                metrics.lineHeight() * fontSize, Arrays.copyOf(starts, count), Arrays.copyOf(xs, count), undrawable);
    }

    // ---- 查询 ----

    /**
     * 画不出来的码点个数。
     */
    public int undrawableCodePoints() {
        return undrawable;
    }

    /**
     * 是否有画不出来的码点。
     */
    public boolean hasUndrawable() {
        return undrawable > 0;
    }

    public String text() {
        return text;
    }

    public float fontSize() {
        return fontSize;
    }

    /** 排好后的总宽。 */
    public float width() {
        return width;
    }

    /** 基线以上的高度。 */
    public float ascent() {
        return ascent;
    }

    /** 基线以下的深度。 */
    public float descent() {
        return descent;
    }

    /**
     * 行高。
     */
    public float lineHeight() {
        return lineHeight;
    }

    /**
     * 簇的个数。
     */
    public int clusterCount() {
        return clusterStart.length;
    }

    /**
     * 第 {@code index} 个簇在 text 中的起始下标。
     */
    public int clusterStart(int index) {
        return clusterStart[index];
    }

    /**
     * 第 {@code index} 个簇的 x。
     */
    public float clusterX(int index) {
        return clusterX[index];
    }

    /**
     * 第 {@code index} 个簇的宽度：到下一簇的 x，最后一簇到 {@link #width()}。
     */
    public float clusterWidth(int index) {
        // Example: x positions {0, 8, 20} with a width of 30 give cluster widths 8, 12 and 10.
        float next = index + 1 < clusterX.length ? clusterX[index + 1] : width;
        return next - clusterX[index];
    }

    /**
     * 没有任何簇。
     */
    public boolean isEmpty() {
        return clusterStart.length == 0;
    }

    @Override
    public String toString() {
        return "TextLayout[\"" + text + "\", 宽 " + width + ", 行高 " + lineHeight + ", " + clusterStart.length + " 簇]";
    }
}
