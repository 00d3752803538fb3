/*
 * Paints trellis drawing calls into Minecraft's DrawContext using only integer rectangle fills and
 * scissors. save and restore bracket clips by counting the scissors this canvas has pushed.
 * Rounded rects, their strokes and circles become one fill per pixel row, with each row's ends
 * found by span from the corner circles. The other Canvas calls throw, so a tree drawn here must
 * keep to fills, clips and save/restore, with text going through a separate GlyphPainter.
 */
package com.nornetra.pickupcard.client;

import dev.e33.trellis.geom.Insets;
import dev.e33.trellis.geom.Path;
import dev.e33.trellis.geom.Rect;
import dev.e33.trellis.render.Canvas;
import dev.e33.trellis.text.TextLayout;
import net.minecraft.client.gui.DrawContext;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A trellis {@link Canvas} over Minecraft's {@link DrawContext}: fills, clips as scissors, and rounded rects and
 * circles as one fill per pixel row. Calls that {@code DrawContext} cannot express throw.
 */
public final class DrawContextCanvas implements Canvas {
    private final DrawContext context;
    /** How many scissors were in force at each {@link #save()}. */
    private final Deque<Integer> saved = new ArrayDeque<>();
    /**
     * Scissors pushed onto the context by clip and not yet popped by restore.
     */
    private int scissors;

    public DrawContextCanvas(DrawContext context) {
        this.context = context;
    }

    @Override
    public void save() {
        saved.push(scissors);
    }

    @Override
    public void restore() {
        // Must follow a matching save, since ArrayDeque.pop throws on an empty stack; e.g. saved 1
        // and two clips since gives a count of 3, so two disableScissor calls.
        for (int target = saved.pop(); scissors > target; scissors--) {
            context.disableScissor();
        }
    }

    @Override
    public void clip(Rect clip) {
        // Rounds outward, floor for left and top and ceil for right and bottom, so a clip from x
        // 2.3 to 7.6 becomes 2 to 8 and keeps every partly covered pixel.
        context.enableScissor((int) Math.floor(clip.x()), (int) Math.floor(clip.y()),
                (int) Math.ceil(clip.right()), (int) Math.ceil(clip.bottom()));
        scissors++;
    }

    @Override
    public void fillRect(Rect bounds, int argb) {
        // Each edge rounds on its own: x 2.5 to 7.4 becomes 3 to 7, filling columns 3 to 6.
        context.fill(Math.round(bounds.x()), Math.round(bounds.y()), Math.round(bounds.right()),
                Math.round(bounds.bottom()), argb);
    }

    @Override
    public void fillRoundRect(Rect bounds, float radius, int argb) {
        // Each row is sampled at its centre, row + 0.5, so the curve is judged at the middle of
        // the pixel.
        for (int row = Math.round(bounds.y()); row < Math.round(bounds.bottom()); row++) {
            float[] span = span(bounds, radius, row + 0.5f);
            fillRow(span[0], span[1], row, argb);
        }
    }

    /** The stroke is centred on the edge of {@code bounds}: the ring between it outset and inset by half the width. */
    @Override
    public void strokeRoundRect(Rect bounds, float radius, float strokePx, int argb) {
        float half = strokePx / 2f;
        Rect outer = bounds.outset(new Insets(half, half, half, half));
        Rect inner = bounds.inset(new Insets(half, half, half, half));
        // The outer corner circle grows by half the stroke and the inner one shrinks by it, which
        // keeps the ring's width even around corners; the inner radius stops at zero.
        float innerRadius = Math.max(0f, radius - half);
        for (int row = Math.round(outer.y()); row < Math.round(outer.bottom()); row++) {
            float[] out = span(outer, radius + half, row + 0.5f);
            // Rows above or below the inner rect, or every row when the inset leaves no width, are
            // solid across; with bounds 0,0 10x10, radius 3 and stroke 2, outer is -1..11 and
            // inner 1..9, so rows -1 and 0 are filled whole.
            if (row < Math.round(inner.y()) || row >= Math.round(inner.bottom()) || inner.width() <= 0) {
                fillRow(out[0], out[1], row, argb);
                continue;
            }
            float[] in = span(inner, innerRadius, row + 0.5f);
            // Otherwise only the pieces between the outer and inner spans are filled; in that
            // example, row 4 fills x -1 to 1 and 9 to 11.
            fillRow(out[0], in[0], row, argb);
            fillRow(in[1], out[1], row, argb);
        }
    }

    @Override
    public void fillCircle(float cx, float cy, float radius, int argb) {
        fillRoundRect(new Rect(cx - radius, cy - radius, 2 * radius, 2 * radius), radius, argb);
    }

    /** Fills one pixel row between two x, each rounded to the nearest pixel edge. */
    private void fillRow(float left, float right, int row, int argb) {
        context.fill(Math.round(left), row, Math.round(right), row + 1, argb);
    }

    /** Left and right x of a rounded rect at height {@code y}, the corners cut by their circles. */
    private static float[] span(Rect bounds, float radius, float y) {
        // The radius is clamped to half the shorter side, so an oversized radius gives a pill or
        // circle instead of overlapping corners.
        float r = Math.min(radius, Math.min(bounds.width(), bounds.height()) / 2f);
        // dy is how far y lies above the top corner centres or below the bottom ones; rows in the
        // straight middle band get 0 and no cut.
        float dy = Math.max(Math.max(bounds.y() + r - y, y - (bounds.bottom() - r)), 0f);
        // r minus the half chord at dy: with r 4 and dy 3.5 the cut is 4 - sqrt(3.75), about 2.06
        // from each side. The max keeps the root real when a rounded row samples past the bounds.
        float cut = dy > 0 ? r - (float) Math.sqrt(Math.max(0f, r * r - dy * dy)) : 0f;
        return new float[]{bounds.x() + cut, bounds.right() - cut};
    }

    @Override
    public void translate(float dx, float dy) {
        // This call and every override below it has no DrawContext mapping here and always throws.
        throw unsupported("translate");
    }

    @Override
    public void scale(float sx, float sy) {
        throw unsupported("scale");
    }

    @Override
    public void resetClip() {
        throw unsupported("resetClip");
    }

    @Override
    public void strokeLine(float x1, float y1, float x2, float y2, float strokePx, int argb) {
        throw unsupported("strokeLine");
    }

    @Override
    public void fillPath(Path path, int argb) {
        throw unsupported("fillPath");
    }

    @Override
    public void strokePath(Path path, float strokePx, int argb) {
        throw unsupported("strokePath");
    }

    @Override
    public void drawImage(long image, Rect dstRect, float opacity) {
        throw unsupported("drawImage");
    }

    @Override
    public void beginLayer(Rect bounds, float opacity) {
        throw unsupported("beginLayer");
    }

    @Override
    public void endLayer() {
        throw unsupported("endLayer");
    }

    @Override
    public void drawText(TextLayout layout, float x, float y, int argb) {
        throw unsupported("drawText(TextLayout)");
    }

    private static UnsupportedOperationException unsupported(String call) {
        return new UnsupportedOperationException("DrawContextCanvas." + call + " is not supported over DrawContext");
    }
}
