package com.nornetra.pickupcard.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/** The mod's one setting, kept in {@code config/pickupcard.properties} under the client's run directory. */
public final class PickupCardConfig {
    private static final String ENABLED = "enabled";

    private final Path file;
    private boolean enabled = true;

    private PickupCardConfig(Path file) {
        this.file = file;
    }

    /** Reads the setting; with no file yet it keeps its default. */
    public static PickupCardConfig load(Path runDirectory) {
        PickupCardConfig config = new PickupCardConfig(runDirectory.resolve("config").resolve("pickupcard.properties"));
        if (Files.exists(config.file)) {
            Properties properties = new Properties();
            try (Reader reader = Files.newBufferedReader(config.file)) {
                properties.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            config.enabled = Boolean.parseBoolean(properties.getProperty(ENABLED, "true"));
        }
        return config;
    }

    /** Whether pickup cards are shown. */
    public boolean enabled() {
        return enabled;
    }

    /** Changes the setting and writes it out at once. */
    public void setEnabled(boolean value) {
        enabled = value;
        Properties properties = new Properties();
        properties.setProperty(ENABLED, Boolean.toString(value));
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                properties.store(writer, "Pickup Card");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
