// Stand-in for Fabric Loader's FabricLoader: the run directory that the launcher was given.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLoader {
	private static FabricLoader instance = new FabricLoader(Path.of("run"));
	private final Path runDir;

	private FabricLoader(Path runDir) {
		this.runDir = runDir;
	}

	/** Set by the launcher before any entrypoint runs. */
	public static void init(Path runDir) {
		instance = new FabricLoader(runDir);
	}

	public static FabricLoader getInstance() {
		return instance;
	}

	public Path getGameDir() {
		return runDir;
	}

	/** Every fabric.mod.json on the class path. */
	public List<JsonObject> getAllMods() {
		// Each call searches the class path again and parses every fabric.mod.json into raw JSON,
		// while Fabric Loader gives mod containers that it builds once at startup.
		List<JsonObject> mods = new ArrayList<>();
		try {
			for (URL mod : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
				try (Reader reader = new InputStreamReader(mod.openStream(), StandardCharsets.UTF_8)) {
					mods.add(JsonParser.parseReader(reader).getAsJsonObject());
				}
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
		return mods;
	}

	public List<String> getModIds() {
		return getAllMods().stream().map(mod -> mod.get("id").getAsString()).toList();
	}

	public Path getConfigDir() {
		return runDir.resolve("config");
	}
}
