/*
 * Hands Mod Menu a factory that builds the pickup card configuration screen when the player opens
 * the config.
 */
package com.nornetra.pickupcard.client;

import com.nornetra.pickupcard.config.PickupCardConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class PickupCardModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu supplies the parent screen, so the constructor must accept it.
        return PickupCardConfigScreen::new;
    }
}
