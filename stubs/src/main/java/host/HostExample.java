// The host example: plays Mod Menu and Minecraft for the mods on the class path, so they can be started and used here.
// It reads one command a line from standard input (open, click X Y, scroll X Y AMOUNT, key CODE [MODIFIERS],
// shot FILE.png), renders a frame before each line and prints the current screen's title after it, until no screen is left.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.minecraft.client.MinecraftClient;
import net.minecraft.client.gui.DrawContext;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.text.Text;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HostExample {
    static final int GUI_WIDTH = 427;
    static final int GUI_HEIGHT = 240;

    public static void main(String[] args) throws Exception {
        run(new File("").getAbsoluteFile(), new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)),
                System.out);
    }

    /** Plays the game in {@code runDirectory} on the commands read from {@code in}. */
    public static void run(File runDirectory, BufferedReader in, PrintStream out) throws Exception {
        MinecraftClient client = new MinecraftClient(runDirectory, GUI_WIDTH, GUI_HEIGHT);
        List<ModMenuApi> mods = modMenuEntrypoints();
        client.setScreen(new Screen(Text.literal("Mods")) {
            @Override
            public void render(DrawContext context, int mouseX, int mouseY, float delta) {
                context.drawText(textRenderer, "Mods", (width - textRenderer.getWidth("Mods")) / 2, 8, 0xFFFFFFFF, false);
            }
        });
        int mouseX = -1;
        int mouseY = -1;
        // With no screen left the player is back in the game, where this example ends.
        for (String line; client.currentScreen != null && (line = in.readLine()) != null; ) {
            BufferedImage frame = render(client, mouseX, mouseY);
            String[] word = line.trim().split("\\s+");
            Screen screen = client.currentScreen;
            switch (word[0]) {
                case "open" -> {
                    for (ModMenuApi mod : mods) {
                        ConfigScreenFactory<?> factory = mod.getModConfigScreenFactory();
                        if (factory != null) {
                            client.setScreen(factory.create(screen));
                            break;
                        }
                    }
                }
                case "click" -> {
                    mouseX = Integer.parseInt(word[1]);
                    mouseY = Integer.parseInt(word[2]);
                    screen.mouseClicked(mouseX, mouseY, 0);
                    screen.mouseReleased(mouseX, mouseY, 0);
                }
                case "scroll" -> {
                    mouseX = Integer.parseInt(word[1]);
                    mouseY = Integer.parseInt(word[2]);
                    screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(word[3]));
                }
                case "key" -> {
                    int key = Integer.parseInt(word[1]);
                    int modifiers = word.length > 2 ? Integer.parseInt(word[2]) : 0;
                    screen.keyPressed(key, 0, modifiers);
                    screen.keyReleased(key, 0, modifiers);
                }
                case "shot" -> ImageIO.write(frame, "png", new File(word[1]));
                default -> out.println("unknown command: " + line);
            }
            out.println(client.currentScreen == null ? "(no screen)" : client.currentScreen.getTitle().getString());
        }
    }

    private static BufferedImage render(MinecraftClient client, int mouseX, int mouseY) {
        BufferedImage image = new BufferedImage(GUI_WIDTH, GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        DrawContext context = new DrawContext(image);
        context.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF101418);
        if (client.currentScreen != null) {
            client.currentScreen.render(context, mouseX, mouseY, 0f);
        }
        return image;
    }

    /** Every `modmenu` entrypoint named by a fabric.mod.json on the class path, made as Mod Menu makes them. */
    private static List<ModMenuApi> modMenuEntrypoints() throws Exception {
        List<ModMenuApi> mods = new ArrayList<>();
        for (URL url : Collections.list(HostExample.class.getClassLoader().getResources("fabric.mod.json"))) {
            JsonObject entrypoints;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
            }
            if (entrypoints == null || !entrypoints.has("modmenu")) {
                continue;
            }
            for (JsonElement entry : entrypoints.getAsJsonArray("modmenu")) {
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                mods.add((ModMenuApi) Class.forName(name).getDeclaredConstructor().newInstance());
            }
        }
        return mods;
    }
}
