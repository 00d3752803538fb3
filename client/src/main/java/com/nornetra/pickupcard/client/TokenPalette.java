/*
 * Maps each widget colour role to a fixed trellis token, and each size to a token step multiplied
 * by the density unit u. The colours do not depend on u, while every radius, outline and track
 * scales with it.
 */
package com.nornetra.pickupcard.client;

import dev.e33.trellis.tokens.Tokens;
import dev.e33.trellis.ui.widget.WidgetPalette;

/** The widget palette from trellis' design tokens; sizes are nominal steps times the density unit {@code u}. */
public record TokenPalette(float u) implements WidgetPalette {
    @Override
    public int well() {
        // Several roles share a token: wellPressed and outline are both BORDER_STRONG, panel and
        // knobActive both SURFACE, and textDim and knobIdle both TEXT_SECONDARY.
        return Tokens.Color.SURFACE_RAISED;
    }

    @Override
    public int wellHover() {
        return Tokens.Color.BORDER;
    }

    @Override
    public int wellPressed() {
        return Tokens.Color.BORDER_STRONG;
    }

    @Override
    public int panel() {
        return Tokens.Color.SURFACE;
    }

    @Override
    public int accent() {
        return Tokens.Color.ACCENT;
    }

    @Override
    public int outline() {
        return Tokens.Color.BORDER_STRONG;
    }

    @Override
    public int text() {
        return Tokens.Color.TEXT_PRIMARY;
    }

    @Override
    public int textDim() {
        return Tokens.Color.TEXT_SECONDARY;
    }

    @Override
    public int knobActive() {
        return Tokens.Color.SURFACE;
    }

    @Override
    public int knobIdle() {
        return Tokens.Color.TEXT_SECONDARY;
    }

    @Override
    public int focusRing() {
        return Tokens.Color.FOCUS_RING;
    }

    @Override
    public float radius() {
        // Sizes scale linearly, so doubling u doubles this and every size below it.
        return Tokens.Radius.MD * u;
    }

    @Override
    public float outlineWidth() {
        return Tokens.Size.HAIRLINE * u;
    }

    @Override
    public float knobRadius() {
        return Tokens.Size.KNOB_RADIUS * u;
    }

    @Override
    public float trackThickness() {
        // Track thickness comes from a spacing step rather than a size token.
        return Tokens.Space.STEP_2 * u;
    }

    @Override
    public float trackRadius() {
        return Tokens.Radius.SM * u;
    }
}
