// Stand-in for Fabric Loader's launcher: reads fabric.mod.json, boots the real Mixin runtime,
// loads the stand-in game and the mod through a transforming class loader, runs the mod's
// entrypoints, then hands over to the host console.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

public final class Launcher {
	private Launcher() {}

	public static void main(String[] args) throws Exception {
		ClassLoader game = boot(args);
		game.loadClass("net.minecraft.host.Console").getMethod("main", String[].class).invoke(null, (Object) args);
	}

	/** Boots Mixin and the mod; gives the class loader that holds the game and the mod. */
	public static ClassLoader boot(String[] args) throws Exception {
		boolean client = !List.of(args).contains("--server");
		int dir = List.of(args).indexOf("--dir");
		FabricLoader.init(Path.of(dir >= 0 ? args[dir + 1] : "run"));

		List<JsonObject> mods = FabricLoader.getInstance().getAllMods();

		// The service must be named before MixinBootstrap is touched.
		System.setProperty("mixin.service", HostMixinService.class.getName());
		MixinBootstrap.init();
		for (JsonObject mod : mods) {
			if (mod.has("mixins")) for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
		}
		MixinEnvironment.getDefaultEnvironment().setSide(client ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
		IMixinTransformer transformer = HostMixinService.transformerFactory.createTransformer();
		MixinExtrasBootstrap.init();
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

		ClassLoader game = new GameClassLoader(Launcher.class.getClassLoader(), transformer);
		HostMixinService.gameLoader = game;
		Thread.currentThread().setContextClassLoader(game);
		for (JsonObject mod : mods) {
			for (String name : entrypoints(mod, "main")) ((ModInitializer) create(game, name)).onInitialize();
		}
		if (client) {
			for (JsonObject mod : mods) {
				for (String name : entrypoints(mod, "client")) ((ClientModInitializer) create(game, name)).onInitializeClient();
			}
		}
		return game;
	}

	private static List<String> entrypoints(JsonObject mod, String kind) {
		List<String> names = new ArrayList<>();
		JsonObject all = mod.getAsJsonObject("entrypoints");
		if (all != null && all.has(kind)) {
			for (JsonElement entry : all.getAsJsonArray(kind)) {
				names.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
			}
		}
		return names;
	}

	private static Object create(ClassLoader game, String name) throws ReflectiveOperationException {
		return Class.forName(name, true, game).getDeclaredConstructor().newInstance();
	}

	/**
	 * Child-first for the game and the mod, whose bytes pass through Mixin's transformer; the JDK,
	 * Mixin, MixinExtras, ASM, Gson, SLF4J and the loader itself come from the parent.
	 */
	private static final class GameClassLoader extends ClassLoader {
		private final IMixinTransformer transformer;

		GameClassLoader(ClassLoader parent, IMixinTransformer transformer) {
			super("game", parent);
			this.transformer = transformer;
		}

		private static boolean childFirst(String name) {
			return (name.startsWith("net.minecraft.") || name.startsWith("com.mojang.") || name.startsWith("it.mek.rage.")
					|| name.startsWith("net.fabricmc.")) && !name.startsWith("net.fabricmc.loader.") && !name.startsWith("net.fabricmc.api.");
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (!childFirst(name)) return super.loadClass(name, resolve);
			synchronized (getClassLoadingLock(name)) {
				Class<?> loaded = findLoadedClass(name);
				if (loaded == null) {
					byte[] bytes;
					try {
						bytes = HostMixinService.classBytes(name);
					} catch (IOException exception) {
						throw new ClassNotFoundException(name, exception);
					}
					if (bytes == null) throw new ClassNotFoundException(name);
					bytes = transformer.transformClassBytes(name, name, bytes);
					loaded = defineClass(name, bytes, 0, bytes.length);
				}
				if (resolve) resolveClass(loaded);
				return loaded;
			}
		}
	}
}
