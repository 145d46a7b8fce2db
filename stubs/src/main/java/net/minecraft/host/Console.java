// Stand-in host's console (no such class in the host): starts the integrated server with the local
// client "Player" (or, with --server, a dedicated server), then reads one verb a line and drives
// the host as a person would. It knows the host, never the mod.
package net.minecraft.host;

import com.mojang.authlib.GameProfile;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.equine.Llama;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.GameType;

public final class Console {
	private static final String LOCAL = "Player";
	/** The payload that a modded client sends when its activate key is pressed. */
	private static final Identifier ACTIVATION_REQUEST = Identifier.fromNamespaceAndPath("rage", "request_v1");
	private final MinecraftServer server;
	private final Minecraft minecraft;
	private final boolean moddedServer;
	private final List<Mob> mobs = new ArrayList<>();

	private Console(MinecraftServer server, Minecraft minecraft, boolean moddedServer) {
		this.server = server;
		this.minecraft = minecraft;
		this.moddedServer = moddedServer;
	}

	public static void main(String[] args) throws IOException {
		Console console = start(args);
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		// Stops at end of input or at a quit line; the server is stopped after either.
		for (String line = input.readLine(); line != null && console.execute(line); line = input.readLine()) {}
		console.stop();
	}

	/** Starts the server, then the local player (client mode) joins. */
	public static Console start(String[] args) {
		List<String> options = List.of(args);
		boolean client = !options.contains("--server");
		MinecraftServer server = new MinecraftServer(FabricLoader.getInstance().getGameDir().resolve("world"), client ? LOCAL : null);
		Console console = new Console(server, client ? new Minecraft(server) : null, !options.contains("--unmodded-server"));
		server.start();
		if (client) console.join(LOCAL, 0, 0, 0, true);
		return console;
	}

	public void stop() {
		server.stop();
		if (minecraft != null && minecraft.getConnection() != null) minecraft.disconnect();
	}

	/** Runs one line; false once the line is quit. */
	public boolean execute(String line) {
		// Runs of spaces split alike, so "tick   5" gives tick and 5; a blank line gives one empty
		// word, taken by the "" case.
		String[] words = line.strip().split(" +");
		try {
			switch (words[0]) {
				case "", "#" -> {}
				case "quit" -> { return false; }
				case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
				case "key" -> key(words[1]);
				case "join" -> join(words[1], number(words, 2), number(words, 3), number(words, 4), !List.of(words).contains("vanilla"));
				case "leave" -> leave(player(words[1]));
				case "request" -> ServerPlayNetworking.receive(player(words[1]), PayloadTypeRegistry.serverboundPlay().decode(ACTIVATION_REQUEST, new byte[0]));
				case "op" -> player(words[1]).setPermissionLevel(PermissionLevel.GAMEMASTERS);
				case "gamemode" -> player(words[1]).setGameMode(GameType.valueOf(words[2].toUpperCase(Locale.ROOT)));
				case "travel" -> travel(player(words[1]));
				case "spawn" -> spawn(words[1], number(words, 2), number(words, 3), number(words, 4));
				case "attack" -> attack(Integer.parseInt(words[1]), words.length > 2 ? words[2] : "player_attack");
				case "hurt" -> hurt(player(words[1]), Float.parseFloat(words[2]), words.length > 3 ? words[3] : "mob_attack");
				case "respawn" -> server.getPlayerList().respawn(player(words[1]));
				case "freeze", "unfreeze" -> server.tickRateManager().setFrozen(words[0].equals("freeze"));
				case "status" -> status(words[1]);
				case "click" -> client().gui.screen().mouseClicked(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
				case "type" -> client().gui.screen().typeText(line.strip().substring(4).strip());
				case "perspective" -> client().options.setCameraType(client().options.getCameraType().isFirstPerson() ? CameraType.THIRD_PERSON_BACK : CameraType.FIRST_PERSON);
				case "shot" -> shot(words[1]);
				default -> {
					if (!words[0].startsWith("/")) throw new IllegalArgumentException("unknown verb " + words[0]);
					ServerPlayer self = minecraft == null ? null : player(LOCAL);
					server.performCommand(new CommandSourceStack(server, self), line.strip().substring(1));
				}
			}
		} catch (RuntimeException exception) {
			// Any runtime failure, such as a missing word or a bad number, is printed and the next
			// line is still read.
			System.out.println("[error] " + line.strip() + ": " + exception);
		}
		return true;
	}

	private void tick(int count) {
		for (int i = 0; i < count; i++) {
			// With a client, the server tick is skipped while the client reports paused, but the
			// client still ticks.
			if (minecraft == null || !minecraft.isPaused()) server.tickServer();
			if (minecraft != null) minecraft.tick();
		}
	}

	private void key(String name) {
		client();
		for (KeyMapping mapping : Options.KEY_MAPPINGS) {
			if (mapping.getName().equals(name) || String.valueOf(mapping.getKeyCode()).equals(name)) {
				mapping.press();
				return;
			}
		}
		throw new IllegalArgumentException("no key " + name);
	}

	private void join(String name, double x, double y, double z, boolean modded) {
		// The same name always gives the same name-based UUID, so a rejoining player keeps their
		// id.
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		boolean local = minecraft != null && name.equals(LOCAL);
		if (local) minecraft.connect(id);
		server.getPlayerList().placeNewPlayer(new GameProfile(id, name), server.overworld(), x, y, z, local, modded && moddedServer);
		// The client takes its first tick in the new world before the person can act.
		if (local) minecraft.tick();
	}

	private void leave(ServerPlayer player) {
		if (player.isLocalPlayer()) minecraft.disconnect();
		server.getPlayerList().remove(player);
	}

	private void travel(ServerPlayer player) {
		List<ServerLevel> levels = server.getAllLevels();
		// Swaps between the two levels the server makes: index 0 goes to 1, and 1 to 0.
		server.getPlayerList().changeLevel(player, levels.get(1 - levels.indexOf(player.level())));
	}

	private void spawn(String kind, double x, double y, double z) {
		ServerLevel level = server.getPlayerList().getPlayers().isEmpty() ? server.overworld() : actor().level();
		Mob mob = switch (kind) {
			case "zombie" -> new Zombie(level);
			case "spider" -> new Spider(level);
			case "wolf", "tamed_wolf" -> new Wolf(level, kind.startsWith("tamed"));
			case "piglin" -> new Piglin(level);
			case "llama" -> new Llama(level);
			case "horse", "tamed_horse" -> new AbstractHorse(level, "Horse", kind.startsWith("tamed"));
			default -> throw new IllegalArgumentException("unknown mob " + kind);
		};
		mob.setPos(x, y, z);
		mob.tick();
		level.entities().add(mob);
		mobs.add(mob);
		System.out.println("[spawn] " + kind + " " + mobs.size());
	}

	private void attack(int id, String kind) {
		ServerPlayer player = actor();
		Mob mob = mob(id);
		DamageSource source = switch (kind) {
			case "player_attack" -> player.damageSources().playerAttack(player);
			case "arrow" -> new DamageSource(DamageTypes.ARROW, new Projectile(player), player);
			case "mace_smash" -> new DamageSource(DamageTypes.MACE_SMASH, player);
			case "spear" -> new DamageSource(DamageTypes.SPEAR, player);
			default -> throw new IllegalArgumentException("unknown attack " + kind);
		};
		report("attack", String.valueOf(id), mob, mob.hurtServer(player.level(), source, 1.0F));
	}

	private void hurt(ServerPlayer player, float amount, String kind) {
		DamageSource source = new DamageSource(kind.equals("generic_kill") ? DamageTypes.GENERIC_KILL : DamageTypes.MOB_ATTACK, null);
		report("hurt", player.getGameProfile().name(), player, player.hurtServer(player.level(), source, amount));
	}

	private static void report(String verb, String name, LivingEntity target, boolean hurt) {
		System.out.println("[" + verb + "] " + name + " took " + (hurt ? target.getLastHurt() : 0.0F) + (target.isAlive() ? "" : ", died"));
	}

	private void status(String name) {
		if (name.matches("[0-9]+")) {
			LivingEntity mob = mob(Integer.parseInt(name));
			System.out.printf(Locale.ROOT, "[status %s] health %.1f alive %s%n", name, mob.getHealth(), mob.isAlive());
			return;
		}
		ServerPlayer player = player(name);
		System.out.printf(Locale.ROOT, "[status %s] health %.1f alive %s %s %s speed %.4f jump %.4f%n", name, player.getHealth(), player.isAlive(),
				player.gameMode().name().toLowerCase(Locale.ROOT), player.level().name(), player.getSpeed(), player.getJumpPower());
		Player copy = minecraft == null || minecraft.level == null ? null : minecraft.level.getPlayerByUUID(player.getUUID());
		if (copy != null) {
			System.out.printf(Locale.ROOT, "[status %s client] speed %.4f jump %.4f%n", name, copy.getSpeed(), copy.getJumpPower());
		}
	}

	private void shot(String file) {
		BufferedImage image = new BufferedImage(GuiGraphicsExtractor.WIDTH, GuiGraphicsExtractor.HEIGHT, BufferedImage.TYPE_INT_ARGB);
		int vertices = client().renderFrame(image);
		try {
			ImageIO.write(image, "png", new File(file));
		} catch (IOException exception) {
			throw new IllegalStateException(exception);
		}
		System.out.println("[shot] " + file + " " + vertices + " vertices");
	}

	/** A mob by the id that spawn printed (1, 2, ...), dead ones too. */
	private Mob mob(int id) {
		// Ids start at 1 in spawn order, so id 3 is mobs.get(2).
		if (id < 1 || id > mobs.size()) throw new IllegalArgumentException("no mob " + id);
		return mobs.get(id - 1);
	}

	private Minecraft client() {
		if (minecraft == null) throw new IllegalStateException("no client on a dedicated server");
		return minecraft;
	}

	/** Who acts: the local player, or on a dedicated server the first player. */
	private ServerPlayer actor() {
		return minecraft != null ? player(LOCAL) : server.getPlayerList().getPlayers().getFirst();
	}

	private ServerPlayer player(String name) {
		ServerPlayer player = server.getPlayerList().getPlayerByName(name);
		if (player == null) throw new IllegalArgumentException("no player " + name);
		return player;
	}

	private static double number(String[] words, int index) {
		// A missing word or the word vanilla counts as 0, so "join Bob vanilla" places Bob at 0,
		// 0, 0.
		return words.length > index && !words[index].equals("vanilla") ? Double.parseDouble(words[index]) : 0.0;
	}
}
