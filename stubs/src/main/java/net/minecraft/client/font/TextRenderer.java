// Stand-in for Minecraft's TextRenderer (Yarn names; Minecraft is not served by any reachable registry):
// measures with the same AWT font that the DrawContext stand-in draws with.
package net.minecraft.client.font;

import java.awt.Font;
import java.awt.font.FontRenderContext;

public class TextRenderer {
    public final int fontHeight = 9;
    /** The AWT font that both measuring and drawing use (stand-in only). */
    public final Font awtFont = new Font(Font.SANS_SERIF, Font.PLAIN, 8);
    private final FontRenderContext measure = new FontRenderContext(null, false, false);

    public int getWidth(String text) {
        return (int) Math.ceil(awtFont.getStringBounds(text, measure).getWidth());
    }

    /** The longest start of {@code text}, whole code points, no wider than {@code width}. */
    public String trimToWidth(String text, int width) {
        int end = 0;
        while (end < text.length()) {
            int next = text.offsetByCodePoints(end, 1);
            if (getWidth(text.substring(0, next)) > width) {
                break;
            }
            end = next;
        }
        return text.substring(0, end);
    }
}
