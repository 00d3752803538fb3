// Stand-in for Minecraft's DrawContext (Yarn names; Minecraft is not served by any reachable registry):
// paints into a BufferedImage with alpha blending, behind a stack of scissor rectangles.
package net.minecraft.client.gui;

import net.minecraft.client.font.TextRenderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

public class DrawContext {
    private final BufferedImage image;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public DrawContext(BufferedImage image) {
        this.image = image;
    }

    private Rectangle area() {
        Rectangle all = new Rectangle(0, 0, image.getWidth(), image.getHeight());
        return scissors.isEmpty() ? all : all.intersection(scissors.peek());
    }

    /** Fills the rectangle between the two corners with an ARGB colour, blended over what is there. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        Rectangle r = new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1))
                .intersection(area());
        Graphics2D g = graphics();
        g.setColor(new Color(color, true));
        g.fillRect(r.x, r.y, r.width, r.height);
        g.dispose();
    }

    /** Limits drawing to the given rectangle, within any scissor already in force. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissors.push(new Rectangle(x1, y1, x2 - x1, y2 - y1).intersection(area()));
    }

    /** Drops the innermost scissor. */
    public void disableScissor() {
        scissors.pop();
    }

    /** Draws one line with its top at {@code y}; answers the x where it ends. No caller asks for a shadow: none is drawn. */
    public int drawText(TextRenderer renderer, String text, int x, int y, int color, boolean shadow) {
        Graphics2D g = graphics();
        g.setClip(area());
        g.setFont(renderer.awtFont);
        int baseline = y + renderer.fontHeight - 2;
        g.setColor(new Color(color, true));
        g.drawString(text, x, baseline);
        g.dispose();
        return x + renderer.getWidth(text);
    }

    private Graphics2D graphics() {
        Graphics2D g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        return g;
    }
}
