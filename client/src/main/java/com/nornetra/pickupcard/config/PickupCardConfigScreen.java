/*
 * Builds a small settings screen as a trellis component tree and forwards Minecraft's render and
 * input callbacks to it. init reads the config, lays out a padded column holding the title and a
 * row with a label and an On/Off toggle bound to the config, and sizes it to the screen. Each
 * frame ticks the tree, passes the mouse position to it and draws through adapters over that
 * frame's DrawContext. close goes back to the parent screen.
 */
package com.nornetra.pickupcard.config;

import com.nornetra.pickupcard.client.DrawContextCanvas;
import com.nornetra.pickupcard.client.TextRendererGlyphs;
import com.nornetra.pickupcard.client.TokenPalette;
import dev.e33.trellis.geom.Insets;
import dev.e33.trellis.geom.Rect;
import dev.e33.trellis.layout.Align;
import dev.e33.trellis.layout.Sizing;
import dev.e33.trellis.layout.Style;
import dev.e33.trellis.render.Canvas;
import dev.e33.trellis.text.TextAlign;
import dev.e33.trellis.tokens.Tokens;
import dev.e33.trellis.tokens.Units;
import dev.e33.trellis.ui.Component;
import dev.e33.trellis.ui.ComponentEnv;
import dev.e33.trellis.ui.Label;
import dev.e33.trellis.ui.Surface;
import dev.e33.trellis.ui.UiTree;
import dev.e33.trellis.ui.WidgetSlot;
import dev.e33.trellis.ui.widget.Toggle;
import dev.e33.trellis.ui.widget.WidgetPalette;
import net.minecraft.client.gui.DrawContext;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.text.Text;

/** Pickup Card's config screen: a title and one toggle row, drawn and driven by a trellis {@link UiTree}. */
public final class PickupCardConfigScreen extends Screen {
    /**
     * GLFW's key code for Tab and its Shift modifier bit, as Minecraft passes them to keyPressed.
     */
    private static final int KEY_TAB = 258;
    private static final int MOD_SHIFT = 1;

    private final Screen parent;
    private WidgetPalette palette;
    private UiTree tree;

    public PickupCardConfigScreen(Screen parent) {
        super(Text.literal("Pickup Card"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Runs each time the screen is shown, because setScreen calls init, so the toggle starts
        // from what is on disk; its setter writes the file at once.
        PickupCardConfig config = PickupCardConfig.load(client.runDirectory.toPath());
        // The density unit follows the screen height and feeds both the palette and every size
        // below.
        float u = Units.u(height);
        palette = new TokenPalette(u);
        float pad = Tokens.Space.STEP_4 * u;
        Panel root = new Panel(Style.column().withAlign(Align.STRETCH).withGap(pad)
                .withPadding(new Insets(pad, pad, pad, pad)), Surface.filled(palette.panel(), palette.radius()));
        root.add(new Label(title.getString(), Style.column().withHeight(Sizing.fixed(textRenderer.fontHeight)))
                .align(TextAlign.H.CENTER).color(palette.text()));
        Panel row = root.add(new Panel(Style.row().withAlign(Align.STRETCH).withGap(pad)
                .withHeight(Sizing.fixed(Tokens.Size.ROW_H * u)), Surface.NONE));
        row.add(new Label("Show pickup cards", Style.row().withGrow(1f)).color(palette.text()));
        // The slot's width is a fraction of the row, kept between a minimum and a maximum given in
        // units of u.
        row.add(new WidgetSlot(new Toggle("Show pickup cards", config::enabled, config::setEnabled, () -> "On", () -> "Off"),
                Style.row().withWidth(Sizing.fraction(Tokens.Size.CONTROL_MIN_W * u, Tokens.Size.CONTROL_WIDTH_FRACTION,
                        Tokens.Size.CONTROL_MAX_W * u)), palette));
        tree = new UiTree(root, u);
        // Layout happens only here, at the full screen size, so render just draws.
        tree.layout(new Rect(0, 0, width, height), 1);
    }

    @Override
    public void render(DrawContext context, int mouseX, int mouseY, float delta) {
        // The tree is ticked with the current time before drawing, and the mouse position is
        // passed in before the frame is drawn.
        tree.tick(System.nanoTime());
        tree.pointerMove(mouseX, mouseY);
        // Adapters are made per frame because each wraps this call's DrawContext.
        tree.draw(new DrawContextCanvas(context), new ComponentEnv(palette, new TextRendererGlyphs(textRenderer, context)));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button, 0, reaches the tree; other buttons report unhandled.
        return button == 0 && tree.pointerDown((float) mouseX, (float) mouseY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return button == 0 && tree.pointerUp((float) mouseX, (float) mouseY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return tree.scrollAt((float) mouseX, (float) mouseY, verticalAmount);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_TAB) {
            // Tab never reaches the tree's key handler or super: with Shift, focus moves back,
            // otherwise forward.
            return (modifiers & MOD_SHIFT) != 0 ? tree.focusPrevious() : tree.focusNext();
        }
        // Other keys go to the tree first, and Screen's own handling, which closes on Esc, runs
        // only when the tree declines.
        return tree.keyDown(keyCode, modifiers) || super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        return tree.keyUp(keyCode, modifiers);
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        return tree.charTyped(chr);
    }

    @Override
    public void close() {
        // Goes back to the screen it was opened from instead of leaving no screen.
        client.setScreen(parent);
    }

    /** A plain container: lays out its children on a surface and clips them to itself. */
    private static final class Panel extends Component {
        Panel(Style style, Surface surface) {
            style(style);
            surface(surface);
            clipChildren(true);
        }

        /**
         * Nothing is drawn beyond the surface given to the constructor.
         */
        @Override
        protected void drawContent(Canvas canvas) {
        }
    }
}
