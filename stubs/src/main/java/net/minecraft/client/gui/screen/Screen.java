// Stand-in for Minecraft's Screen (Yarn names; Minecraft is not served by any reachable registry):
// the fields and input hooks the mod uses; Esc closes, close() leaves for no screen.
package net.minecraft.client.gui.screen;

import net.minecraft.client.MinecraftClient;
import net.minecraft.client.font.TextRenderer;
import net.minecraft.client.gui.DrawContext;
import net.minecraft.text.Text;

public abstract class Screen {
    private static final int KEY_ESCAPE = 256;

    protected final Text title;
    public int width;
    public int height;
    protected MinecraftClient client;
    protected TextRenderer textRenderer;

    protected Screen(Text title) {
        this.title = title;
    }

    public Text getTitle() {
        return title;
    }

    /** Called by the client when the screen is shown: sets the size, then calls {@link #init()}. */
    public final void init(MinecraftClient client, int width, int height) {
        this.client = client;
        this.textRenderer = client.textRenderer;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {
    }

    public void render(DrawContext context, int mouseX, int mouseY, float delta) {
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_ESCAPE) {
            close();
            return true;
        }
        return false;
    }

    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean charTyped(char chr, int modifiers) {
        return false;
    }

    public void close() {
        client.setScreen(null);
    }
}
