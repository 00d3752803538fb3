/*
 * Exercises the mod end to end through HostExample: each play call starts a fresh client on a
 * "Mods" screen, feeds it commands and returns the title printed after each one. Assertions then
 * read the saved properties file and count pixels in screenshots taken by shot commands. play
 * calls within one test share the temporary run directory, so a setting written by one run is
 * loaded by the next.
 */
package com.nornetra.pickupcard;

import com.nornetra.pickupcard.client.PickupCardModMenu;
import com.nornetra.pickupcard.config.PickupCardConfigScreen;
import dev.e33.trellis.tokens.Tokens;
import host.HostExample;
import net.minecraft.client.MinecraftClient;
import net.minecraft.client.font.TextRenderer;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.text.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.IntPredicate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The mod's jobs, run the way the host example runs them. */
class PickupCardTest {
    @TempDir
    Path runDirectory;

    /** Feeds the host example one command a line; answers the titles it printed. */
    private List<String> play(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HostExample.run(runDirectory.toFile(), new BufferedReader(new StringReader(String.join("\n", lines))),
                new PrintStream(out, true, StandardCharsets.UTF_8));
        // One title per command processed, so the list's length shows how many commands ran before
        // no screen was left.
        return out.toString(StandardCharsets.UTF_8).lines().toList();
    }

    private String shot(String name) {
        return runDirectory.resolve(name).toString();
    }

    /** The toggle's slot on a 427 x 240 screen: the right end of the row under the title. */
    private static final Rectangle SLOT = new Rectangle(324, 21, 97, 14);
    private static final Rectangle SCREEN = new Rectangle(0, 0, 427, 240);

    /**
     * Compares exact ARGB values, so blended or antialiased pixels do not match a token colour.
     */
    private int count(String shot, Rectangle area, IntPredicate argb) throws Exception {
        BufferedImage image = ImageIO.read(runDirectory.resolve(shot).toFile());
        int n = 0;
        for (int y = area.y; y < area.y + area.height; y++) {
            for (int x = area.x; x < area.x + area.width; x++) {
                n += argb.test(image.getRGB(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    private List<String> setting() throws Exception {
        return Files.readAllLines(runDirectory.resolve("config/pickupcard.properties"));
    }

    @Test
    void modMenuOpensTheConfigScreenOverItsParent() throws Exception {
        MinecraftClient client = new MinecraftClient(runDirectory.toFile(), 427, 240);
        Screen parent = new Screen(Text.literal("Mods")) { };
        client.setScreen(parent);
        // Goes through the same Mod Menu factory that the host's open command uses.
        Screen screen = new PickupCardModMenu().getModConfigScreenFactory().create(parent);
        assertInstanceOf(PickupCardConfigScreen.class, screen);
        client.setScreen(screen);
        screen.close();
        assertSame(parent, client.currentScreen);

        // Esc (256) is handled by Screen, which calls the overridden close, so the title printed
        // after it is the parent's.
        assertEquals(List.of("Pickup Card", "Mods"), play("open", "key 256"));
    }

    @Test
    void theToggleIsSavedReadAgainAndWorksFromTheKeyboard() throws Exception {
        // The click lands inside SLOT (x 324 to 420, y 21 to 34) and turns the default true
        // setting off, which is written at once.
        assertEquals(List.of("Pickup Card", "Pickup Card", "Mods"), play("open", "click 380 28", "key 256"));
        assertTrue(setting().contains("enabled=false"));

        // A frame is rendered before each command, so this shot shows the screen just after open,
        // loaded as off; the Tab and the key after it are then expected to turn it back on.
        play("open", "shot " + shot("off.png"), "key 258", "key 32");
        assertEquals(0, count("off.png", SCREEN, argb -> argb == Tokens.Color.ACCENT), "shown Off again");
        assertTrue(setting().contains("enabled=true"));

        // Each key that follows a focus move is expected to flip the setting, so these two flips
        // leave it true and the single flip in the next run leaves it false.
        play("open", "key 258", "key 257", "key 258 1", "key 335");
        assertTrue(setting().contains("enabled=true"));
        play("open", "key 258", "key 257");
        assertTrue(setting().contains("enabled=false"));
    }

    @Test
    void aFrameShowsTheTitleThePillInAccentAndTheFocusRingAfterTab() throws Exception {
        play("open", "shot " + shot("open.png"), "key 258", "shot " + shot("focused.png"));

        BufferedImage frame = ImageIO.read(runDirectory.resolve("open.png").toFile());
        int left = frame.getWidth();
        int right = 0;
        // The title is taken as the span of pixels in the top 20 rows whose blue channel exceeds
        // 160, far above the background fill's blue.
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                if ((frame.getRGB(x, y) & 0xFF) > 160) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        int titleWidth = new TextRenderer().getWidth("Pickup Card");
        // The inked width may fall up to 2 px short of the measured width but must not exceed it.
        assertTrue(right - left + 1 >= titleWidth - 2 && right - left + 1 <= titleWidth, left + ".." + right);
        // Centred within 2 px of the middle, 213.5 on a 427-wide frame; the + 1 treats right as an
        // exclusive edge.
        assertEquals(frame.getWidth() / 2f, (left + right + 1) / 2f, 2f);

        IntPredicate accent = argb -> argb == Tokens.Color.ACCENT;
        // The toggle, loaded on, must show the accent in its slot and nowhere else on screen.
        assertTrue(count("open.png", SLOT, accent) > 50);
        assertEquals(count("open.png", SCREEN, accent), count("open.png", SLOT, accent));
        // Focus ring colour: anything but the accent with low red and high green and blue.
        IntPredicate ring = argb -> argb != Tokens.Color.ACCENT && (argb >> 16 & 0xFF) < 120
                && (argb >> 8 & 0xFF) > 150 && (argb & 0xFF) > 150;
        assertEquals(0, count("open.png", SCREEN, ring));
        // No ring before Tab; after it, over 100 such pixels, all of them inside the slot.
        assertTrue(count("focused.png", SLOT, ring) > 100);
        assertEquals(count("focused.png", SCREEN, ring), count("focused.png", SLOT, ring));
    }
}
