// Stand-in for Minecraft's ResourceManager: reads one asset file of the host's namespace and of
// each loaded mod's, from the class path.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

import net.fabricmc.loader.api.FabricLoader;

public final class ResourceManager {
	private ResourceManager() {}

	/** Hands each assets/NAMESPACE/FILE found, parsed, to the consumer with its namespace. */
	public static void readAssets(String file, BiConsumer<String, JsonElement> consumer) {
		List<String> namespaces = new ArrayList<>(List.of("minecraft"));
		namespaces.addAll(FabricLoader.getInstance().getModIds());
		try {
			for (String namespace : namespaces) {
				for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources("assets/" + namespace + "/" + file))) {
					try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
						consumer.accept(namespace, JsonParser.parseReader(reader));
					}
				}
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}
}
