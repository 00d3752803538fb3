// Stand-in for Minecraft's Text (Yarn names; Minecraft is not served by any reachable registry): plain strings only.
package net.minecraft.text;

/** A piece of game text. */
public interface Text {
    String getString();

    static Text literal(String string) {
        return () -> string;
    }
}
