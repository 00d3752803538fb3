// Stand-in for Minecraft's client (Yarn names; Minecraft is not served by any reachable registry):
// one GUI of a fixed scaled size, a text renderer, a run directory and the current screen.
package net.minecraft.client;

import net.minecraft.client.font.TextRenderer;
import net.minecraft.client.gui.screen.Screen;

import java.io.File;

public class MinecraftClient {
    private static MinecraftClient instance;

    public final TextRenderer textRenderer = new TextRenderer();
    public final File runDirectory;
    public Screen currentScreen;
    private final int guiWidth;
    private final int guiHeight;

    /** Made once by whoever plays the game; {@link #getInstance()} answers it from then on. */
    public MinecraftClient(File runDirectory, int guiWidth, int guiHeight) {
        this.runDirectory = runDirectory;
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        instance = this;
    }

    public static MinecraftClient getInstance() {
        return instance;
    }

    /** Shows {@code screen} (initialised at the GUI size), or no screen for null. */
    public void setScreen(Screen screen) {
        currentScreen = screen;
        if (screen != null) {
            screen.init(this, guiWidth, guiHeight);
        }
    }
}
