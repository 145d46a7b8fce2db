// Stand-in for Minecraft's Component: literal or translated text. Translations come from every
// assets/*/lang/en_us.json on the class path.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.Message;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class Component implements Message {
	private static Map<String, String> language;
	private final String key;
	private final Object[] args;
	private final boolean literal;

	private Component(String key, Object[] args, boolean literal) {
		this.key = key;
		this.args = args;
		this.literal = literal;
	}

	public static Component literal(String text) {
		return new Component(text, new Object[0], true);
	}

	public static Component empty() {
		return literal("");
	}

	public static Component translatable(String key, Object... args) {
		return new Component(key, args, false);
	}

	@Override
	public String getString() {
		if (literal) return key;
		String pattern = language().getOrDefault(key, key);
		Object[] texts = Arrays.stream(args).map(arg -> arg instanceof Message message ? message.getString() : String.valueOf(arg)).toArray();
		try {
			return String.format(Locale.ROOT, pattern, texts);
		} catch (IllegalFormatException exception) {
			return pattern;
		}
	}

	@Override
	public String toString() {
		return getString();
	}

	private static synchronized Map<String, String> language() {
		if (language == null) {
			language = new HashMap<>();
			try {
				ClassLoader loader = Component.class.getClassLoader();
				// The host's own namespace and each loaded mod's id.
				List<String> namespaces = new ArrayList<>(List.of("minecraft"));
				namespaces.addAll(FabricLoader.getInstance().getModIds());
				for (String namespace : namespaces) {
					for (URL url : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
						try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
							language.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
						}
					}
				}
			} catch (IOException exception) {
				throw new IllegalStateException("Unable to read the language files", exception);
			}
		}
		return language;
	}
}
