// Stand-in for Minecraft's Component: literal or translated text. Translations come from the
// host's and every mod's assets/*/lang/en_us.json on the class path.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import java.util.Arrays;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

import net.minecraft.server.packs.resources.ResourceManager;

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
			// Uses Java's String.format, so any Java specifier is read, unlike Minecraft, which
			// accepts only %s, %n$s and %%.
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
			ResourceManager.readAssets("lang/en_us.json", (namespace, json) ->
					json.getAsJsonObject().entrySet().forEach(entry -> language.put(entry.getKey(), entry.getValue().getAsString())));
		}
		return language;
	}
}
