// Stand-in for Mod Menu's API (not served by any reachable registry): only what the mod and the host example call.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screen.Screen;

/** Makes a mod's config screen, given the screen it is opened from. */
@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
