/*
 * Loads and saves client presentation preferences as pretty-printed JSON in the loader's config
 * directory. On load the values are brought back into range. A missing or unreadable file, or one
 * that parses to null, yields defaults. Saving writes a temporary sibling file and then moves it
 * over the real one.
 */
package it.mek.rage.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.LoggerFactory;

/** Purely client-side presentation preferences. */
public final class RageClientConfig {
	private static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path FILE = FabricLoader.getInstance().getConfigDir()
			.resolve("rage-client.json");

	/**
	 * Public mutable fields edited directly by callers; save persists whatever they hold.
	 */
	public double tint = 0.65;
	public double particles = 0.75;
	public boolean hud = true;
	public double flameScale = 0.5;
	public boolean showCooldownTimer = false;
	public boolean hearts = true;
	public double volume = 0.80;

	public static RageClientConfig load() {
		try {
			if (Files.isRegularFile(FILE)) {
				RageClientConfig result = JSON.fromJson(Files.readString(FILE),
						RageClientConfig.class);
				if (result != null) {
					// tint, particles and volume are clamped to [0, 1], and a non-finite value
					// becomes 0.5.
					result.tint = clamp(result.tint);
					result.particles = clamp(result.particles);
					result.volume = clamp(result.volume);
					result.flameScale = result.flameScale();
					return result;
				}
			}
		} catch (IOException | RuntimeException exception) {
			LoggerFactory.getLogger("rage")
					.warn("Could not read client preferences; using defaults", exception);
		}
		return new RageClientConfig();
	}

	public void save() {
		flameScale = flameScale();
		try {
			Files.createDirectories(FILE.getParent());
			// Writes the whole JSON to a temporary sibling first, then REPLACE_EXISTING moves it
			// over the real file.
			Path temporary = FILE.resolveSibling("rage-client.json.tmp");
			Files.writeString(temporary, JSON.toJson(this));
			Files.move(temporary, FILE, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException exception) {
			LoggerFactory.getLogger("rage")
					.warn("Could not save client preferences", exception);
		}
	}

	private static double clamp(double value) {
		// e.g. 1.4 gives 1.0, and NaN gives 0.5.
		return Double.isFinite(value) ? Math.clamp(value, 0.0, 1.0) : 0.5;
	}

	/** Returns the HUD flame scale limited to its valid range. */
	public double flameScale() {
		// Limited to [0.5, 2.0], with non-finite values becoming 0.5; e.g. 3.0 gives 2.0.
		return Double.isFinite(flameScale)
				? Math.clamp(flameScale, 0.5, 2.0)
				: 0.5;
	}
}
