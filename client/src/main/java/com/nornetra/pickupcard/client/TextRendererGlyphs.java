/*
 * Draws and measures trellis widget text with Minecraft's TextRenderer into the DrawContext given
 * at construction. The centred and fitted variants measure or trim the string first, then hand it
 * to text.
 */
package com.nornetra.pickupcard.client;

import dev.e33.trellis.ui.widget.GlyphPainter;
import net.minecraft.client.font.TextRenderer;
import net.minecraft.client.gui.DrawContext;

/** A trellis {@link GlyphPainter} over Minecraft's {@link TextRenderer}, drawing into one {@link DrawContext}. */
public final class TextRendererGlyphs implements GlyphPainter {
    private final TextRenderer renderer;
    private final DrawContext context;

    public TextRendererGlyphs(TextRenderer renderer, DrawContext context) {
        this.renderer = renderer;
        this.context = context;
    }

    @Override
    public void text(String text, float x, float y, int argb) {
        // Positions round to whole pixels, and the false flag means no shadow is drawn.
        context.drawText(renderer, text, Math.round(x), Math.round(y), argb, false);
    }

    @Override
    public void textCentered(String text, float cx, float y, int argb) {
        // Shifts left by half the measured width: a 50 px string at cx 100 starts at x 75.
        text(text, cx - textWidth(text) / 2f, y, argb);
    }

    @Override
    public float lineHeight() {
        return renderer.fontHeight;
    }

    @Override
    public float textWidth(String text) {
        return renderer.getWidth(text);
    }

    @Override
    public void textFitted(String text, float x, float y, int argb, float maxPx) {
        // The int cast drops any fraction of maxPx, so the trimmed text never exceeds the given
        // width.
        text(renderer.trimToWidth(text, (int) maxPx), x, y, argb);
    }

    @Override
    public void textCenteredFitted(String text, float cx, float y, int argb, float maxPx) {
        textCentered(renderer.trimToWidth(text, (int) maxPx), cx, y, argb);
    }
}
