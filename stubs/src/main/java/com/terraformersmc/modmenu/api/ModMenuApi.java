// Stand-in for Mod Menu's API (not served by any reachable registry): only what the mod and the host example call.
package com.terraformersmc.modmenu.api;

/** A mod's Mod Menu entrypoint (`modmenu` in fabric.mod.json). */
public interface ModMenuApi {
    /** The factory Mod Menu's config button uses to open the mod's config screen. */
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
