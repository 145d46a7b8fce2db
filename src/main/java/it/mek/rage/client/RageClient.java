/*
 * Mirrors each player's rage state from server payloads into a UUID-keyed map, counts it down
 * locally every tick, and drives sounds, a red screen vignette, a HUD flame and aura geometry from
 * it. State payloads overwrite entries, and the end-of-tick handler advances the timers. That
 * handler also starts or stops loop and scream sounds within 64 blocks under a 32-voice cap,
 * prunes stale remote entries, and passes the nearest visible auras to RageAuraRenderer. A world
 * change or a disconnect wipes all state and the received server settings through clear. Key
 * presses are recorded as down-edges by EdgeKey and taken at most once per tick.
 */
package it.mek.rage.client;

import com.mojang.blaze3d.platform.InputConstants;

import it.mek.rage.RageActivity;
import it.mek.rage.core.RageHudProgress;
import it.mek.rage.network.RageCooldownConfigPayload;
import it.mek.rage.network.RageRequestPayload;
import it.mek.rage.network.RageSettingsPayload;
import it.mek.rage.network.RageSettingsRequestPayload;
import it.mek.rage.network.RageStatePayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

public final class RageClient implements ClientModInitializer {
	/** Per-player rage state, keyed by player UUID. */
	private static final Map<UUID, ViewState> STATES = new HashMap<>();

	/**
	 * Loaded once in onInitializeClient; drawVision, drawHud and tick read its fields without a
	 * null check, so initialisation must run before them.
	 */
	private static RageClientConfig preferences;
	private static EdgeKey activateKey;
	private static EdgeKey settingsKey;
	private static ClientLevel previousLevel;
	/**
	 * Ticks left before the "unsupported" overlay may show again; each showing sets it to 100, so
	 * held or repeated presses do not spam it.
	 */
	private static int unsupportedMessageDelay;
	/**
	 * Local vision envelope in [0, 1]; together with previousTint it is blended by partial tick in
	 * heartIntensity and drawVision.
	 */
	private static float tint;
	private static float previousTint;
	/**
	 * Advances only on ticks where clockRunning holds, so the HUD flame animation freezes while
	 * paused.
	 */
	private static long hudAnimationTicks;
	private static boolean settingsReceived;
	private static boolean settingsAllowed;
	private static int configuredCooldownTicks;
	/**
	 * Incremented on every settings payload and on every clear, so a caller holding an older value
	 * can tell that the settings changed or were reset.
	 */
	private static long settingsRevision;

	@Override
	public void onInitializeClient() {
		preferences = RageClientConfig.load();
		// RageActivity reaches the per-player map through these references, so players with no
		// entry get the fallback multipliers 4.0 and 3.0.
		RageActivity.setClientPredicate(RageClient::isActive);
		RageActivity.setClientMultipliers(RageClient::groundSpeedMultiplier, RageClient::jumpHeightMultiplier);

		KeyMapping.Category category = KeyMapping.Category.register(id("controls"));
		activateKey = new EdgeKey("key.rage.activate", InputConstants.KEY_R, category);
		settingsKey = new EdgeKey("key.rage.settings", InputConstants.KEY_K, category);
		KeyMappingHelper.registerKeyMapping(activateKey);
		KeyMappingHelper.registerKeyMapping(settingsKey);

		ClientPlayNetworking.registerGlobalReceiver(RageStatePayload.TYPE,
				(payload, context) -> receive(payload));
		ClientPlayNetworking.registerGlobalReceiver(RageSettingsPayload.TYPE, (payload, context) -> {
			settingsReceived = true;
			settingsAllowed = payload.canConfigure();
			configuredCooldownTicks = payload.cooldownTicks();
			settingsRevision++;
		});
		ClientPlayConnectionEvents.DISCONNECT.register((handler, minecraft) -> clear(minecraft));
		ClientTickEvents.END_CLIENT_TICK.register(RageClient::tick);
		// The vision overlay is layered under the crosshair and the status flame under chat.
		HudElementRegistry.attachElementBefore(VanillaHudElements.CROSSHAIR, id("vision"), RageClient::drawVision);
		HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, id("status"), RageClient::drawHud);
		LevelRenderEvents.COLLECT_SUBMITS.register(RageAuraRenderer::render);
	}

	public static RageClientConfig config() { return preferences; }

	/**
	 * Interpolates between the last two tint values, e.g. previousTint 0.14, tint 0.28 and
	 * partialTick 0.5 give 0.21; it is 0 when hearts are off or the player is missing or dead.
	 */
	public static float heartIntensity() {
		Minecraft minecraft = Minecraft.getInstance();
		if (preferences == null || !preferences.hearts || minecraft.player == null
				|| !minecraft.player.isAlive()) return 0.0F;
		float partialTick = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false);
		return previousTint + (tint - previousTint) * partialTick;
	}

	/**
	 * tick never lowers activeTicks below 1, so only a server payload carrying 0 ends an active
	 * state.
	 */
	public static boolean isActive(UUID playerId) {
		ViewState state = STATES.get(playerId);
		return state != null && state.activeTicks > 0;
	}

	public static double groundSpeedMultiplier(UUID playerId) {
		ViewState state = STATES.get(playerId);
		return state == null ? 4.0 : state.groundSpeedMultiplier;
	}

	public static double jumpHeightMultiplier(UUID playerId) {
		ViewState state = STATES.get(playerId);
		return state == null ? 3.0 : state.jumpHeightMultiplier;
	}

	/**
	 * loopCount covers every tracked player's unstopped loop, not only the requested player's.
	 */
	public static ClientSnapshot inspect(UUID playerId) {
		ViewState state = STATES.get(playerId);
		return new ClientSnapshot(
				state == null ? 0 : state.activeTicks,
				state == null ? 0 : state.cooldownTicks,
				tint,
				(int) STATES.values().stream().filter(value -> value.loop != null
						&& !value.loop.isStopped()).count());
	}

	/** Returns a snapshot of the local player's HUD state. */
	public static HudSnapshot inspectHud() {
		Minecraft minecraft = Minecraft.getInstance();
		return hudSnapshot(minecraft, minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false));
	}

	private static HudSnapshot hudSnapshot(Minecraft minecraft, float partialTick) {
		ViewState state = minecraft.player == null ? null : STATES.get(minecraft.player.getUUID());
		boolean alive = minecraft.player != null && minecraft.player.isAlive();
		boolean spectator = minecraft.player != null && minecraft.player.isSpectator();
		RageHudProgress.Phase phase = RageHudProgress.phase(supported(minecraft), state != null,
				alive, spectator, state == null ? 0 : state.activeTicks, state == null ? 0 : state.cooldownTicks);
		// Without a state the remaining cooldown is 0; otherwise it blends the value before and
		// after the last tick.
		double remaining = state == null ? 0.0 : RageHudProgress.remaining(state.previousCooldownTicks,
				state.cooldownTicks, partialTick, clockRunning(minecraft));
		// Only the cooldown phase shows a partial fill; active and ready are full, and every other
		// phase is empty.
		double fill = switch (phase) {
			case COOLDOWN -> RageHudProgress.cooldownFill(remaining, state.cooldownDuration);
			case ACTIVE, READY -> 1.0;
			default -> 0.0;
		};
		// The cooldown timer shows only when both hud and showCooldownTimer are on and the phase
		// is COOLDOWN; the key label is empty before the keys exist.
		return new HudSnapshot(phase.name(), fill,
				preferences != null && preferences.hud && preferences.showCooldownTimer
						&& phase == RageHudProgress.Phase.COOLDOWN,
				activateKey == null ? "" : activateKey.getTranslatedKeyMessage().getString(),
				state == null ? 0 : state.cooldownDuration, state == null ? 0 : state.cooldownTicks);
	}

	public static boolean serverSettingsReady() { return settingsReceived; }
	public static int serverCooldownTicks() { return configuredCooldownTicks; }
	/**
	 * Both flags are reset by clear, so a permission from a previous connection never carries
	 * over.
	 */
	public static boolean canConfigureCooldown() { return settingsReceived && settingsAllowed; }
	static long serverSettingsRevision() { return settingsRevision; }

	static boolean settingsChannelAvailable() {
		return Minecraft.getInstance().getConnection() != null
				&& ClientPlayNetworking.canSend(RageSettingsRequestPayload.TYPE);
	}

	static void requestServerSettings() {
		if (settingsChannelAvailable()) ClientPlayNetworking.send(RageSettingsRequestPayload.INSTANCE);
	}

	/**
	 * Returns false without sending when configuring is not permitted or the server lacks the
	 * channel; true only means the payload was sent.
	 */
	static boolean applyServerCooldown(int ticks) {
		if (!canConfigureCooldown() || !ClientPlayNetworking.canSend(RageCooldownConfigPayload.TYPE)) return false;
		ClientPlayNetworking.send(new RageCooldownConfigPayload(ticks));
		return true;
	}

	private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("rage", path); }

	/**
	 * Runs ensureWorld first, so a payload arriving right after a level change lands in the
	 * freshly cleared map.
	 */
	private static void receive(RageStatePayload payload) {
		Minecraft minecraft = Minecraft.getInstance();
		ensureWorld(minecraft);
		ViewState state = STATES.computeIfAbsent(payload.playerId(), ignored -> new ViewState());
		boolean wasActive = state.activeTicks > 0;
		// Durations are floored at 1 and the tick counts clamped into [0, duration]; e.g.
		// activeDuration 0 with activeTicks 5 becomes 1 and 1.
		state.activeDuration = Math.max(1, payload.activeDuration());
		state.activeTicks = Math.clamp(payload.activeTicks(), 0, state.activeDuration);
		state.cooldownDuration = Math.max(1, payload.cooldownDuration());
		state.cooldownTicks = Math.clamp(payload.cooldownTicks(), 0, state.cooldownDuration);
		// Aligning the previous value stops the HUD from interpolating across a server-side jump.
		state.previousCooldownTicks = state.cooldownTicks;
		state.groundSpeedMultiplier = payload.groundSpeedMultiplier();
		state.jumpHeightMultiplier = payload.jumpHeightMultiplier();
		// e.g. duration 200 with 150 ticks left gives elapsed 50.
		state.elapsed = state.activeDuration - state.activeTicks;
		state.unseenTicks = 0;
		// Only a transition from inactive restarts the effects, so a repeated activation flag
		// during a running rage does not retrigger them. The old loop and scream are cut, and a
		// 10-tick burst starts. A scream plays only for players within 64 blocks, compared as
		// squared distance 4096.
		if (payload.activation() && !wasActive && state.activeTicks > 0) {
			if (state.loop != null) {
				state.loop.halt();
				minecraft.getSoundManager().stop(state.loop);
				state.loop = null;
			}
			stopScream(minecraft, state);
			state.burstTicks = 10;
			Player player = minecraft.level == null ? null
					: minecraft.level.getPlayerByUUID(payload.playerId());
			if (player != null && minecraft.player != null
					&& player.distanceToSqr(minecraft.player) <= 64.0 * 64.0) {
				state.scream = new RageScreamSound(player);
				minecraft.getSoundManager().play(state.scream);
			}
		}
		// Ending the rage fades the loop rather than cutting it, while the scream stops at once.
		if (state.activeTicks == 0) {
			if (state.loop != null) state.loop.fadeOut();
			stopScream(minecraft, state);
		}
	}

	/**
	 * Does nothing without a scream; otherwise it halts the sound, stops it in the sound manager
	 * and drops the reference.
	 */
	private static void stopScream(Minecraft minecraft, ViewState state) {
		if (state.scream == null) return;
		state.scream.halt();
		minecraft.getSoundManager().stop(state.scream);
		state.scream = null;
	}

	private static void tick(Minecraft minecraft) {
		ensureWorld(minecraft);
		// Presses are taken before any early return, so presses made without a player or level are
		// discarded instead of firing later.
		boolean activate = activateKey.takePress();
		boolean settings = settingsKey.takePress();
		if (unsupportedMessageDelay > 0) unsupportedMessageDelay--;
		if (minecraft.player == null || minecraft.level == null) return;
		if (settings && minecraft.gui.screen() == null) {
			minecraft.gui.setScreen(new RageSettingsScreen(null, preferences));
		}
		if (activate && minecraft.gui.screen() == null && minecraft.player.isAlive()) {
			if (supported(minecraft)) {
				ClientPlayNetworking.send(RageRequestPayload.INSTANCE);
			} else if (unsupportedMessageDelay == 0) {
				minecraft.gui.hud.setOverlayMessage(Component.translatable("message.rage.unsupported"), false);
				unsupportedMessageDelay = 100;
			}
		}

		// Everything below is skipped while paused or while the tick rate is not normal, which
		// freezes the timers, tint, opacity and aura capture.
		if (!clockRunning(minecraft)) return;

		hudAnimationTicks++;
		previousTint = tint;
		boolean localActive = isActive(minecraft.player.getUUID()) && minecraft.player.isAlive();
		// Rising by 0.14 per tick reaches 1 in 8 ticks, and falling by 0.20 reaches 0 in 5 ticks.
		tint = approach(tint, localActive ? 1.0F : 0.0F, localActive ? 0.14F : 0.20F);

		List<Map.Entry<UUID, ViewState>> visible = new ArrayList<>();
		// Counted once before the loop and then adjusted as loops start and stop, so at most 32
		// loops are started.
		int voices = (int) STATES.values().stream().filter(state -> state.loop != null).count();
		Iterator<Map.Entry<UUID, ViewState>> iterator = STATES.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, ViewState> entry = iterator.next();
			ViewState state = entry.getValue();
			// Snapshot before decrementing, so the HUD can interpolate from this tick's value.
			state.previousCooldownTicks = state.cooldownTicks;
			Player player = minecraft.level.getPlayerByUUID(entry.getKey());
			// Active time counts down first; cooldown only counts while inactive, and both stop at
			// 1 until the server sends 0.
			if (state.activeTicks > 0) {
				state.activeTicks = Math.max(1, state.activeTicks - 1);
				state.elapsed = Math.min(state.activeDuration, state.elapsed + 1);
			} else if (state.cooldownTicks > 0) {
				state.cooldownTicks = Math.max(1, state.cooldownTicks - 1);
			}
			if (state.burstTicks > 0) state.burstTicks--;
			boolean alive = player != null && player.isAlive();
			// Opacity moves by 0.18 per tick, reaching full in 6 ticks.
			state.opacity = approach(state.opacity, alive && state.activeTicks > 0 ? 1.0F : 0.0F, 0.18F);

			// Audible means alive and within 64 blocks; a player outside that range loses both the
			// scream and the loop.
			boolean audible = alive && player.distanceToSqr(minecraft.player) <= 64.0 * 64.0;
			if (!audible) stopScream(minecraft, state);
			if (!audible && state.loop != null) {
				state.loop.halt();
				minecraft.getSoundManager().stop(state.loop);
				state.loop = null;
				voices--;
			}
			if (audible && state.activeTicks > 0 && state.loop == null && voices < 32) {
				state.loop = new RageLoopSound(player);
				state.loopAge = 0;
				minecraft.getSoundManager().play(state.loop);
				voices++;
			}
			// The isActive check only applies after 40 ticks, so a freshly queued loop is not
			// dropped before the sound manager starts it.
			if (state.loop != null) {
				state.loopAge++;
				if (state.activeTicks == 0 || !alive) state.loop.fadeOut();
				if (state.loop.isStopped() || state.loopAge > 40
						&& !minecraft.getSoundManager().isActive(state.loop)) {
					state.loop.halt();
					minecraft.getSoundManager().stop(state.loop);
					state.loop = null;
					voices--;
				}
			}

			if (player == null) state.unseenTicks++; else state.unseenTicks = 0;
			boolean local = entry.getKey().equals(minecraft.player.getUUID());
			// The local player's entry is never pruned here; a remote entry goes after more than
			// 40 unseen ticks, or once it is inactive and fully faded. iterator.remove keeps the
			// map iteration valid.
			if (!local && (state.unseenTicks > 40 || state.activeTicks == 0 && state.opacity == 0.0F)) {
				if (state.loop != null) minecraft.getSoundManager().stop(state.loop);
				iterator.remove();
			} else if (alive && state.opacity > 0.0F
					&& player.distanceToSqr(minecraft.player) <= 64.0 * 64.0) {
				visible.add(entry);
			}
		}

		// Closest first, so the cap below keeps the nearest players.
		visible.sort(Comparator.comparingDouble(entry -> minecraft.level.getPlayerByUUID(entry.getKey())
				.distanceToSqr(minecraft.player)));
		List<RageAuraRenderer.Frame> geometry = new ArrayList<>();
		int count = Math.min(visible.size(), RageAuraRenderer.MAX_VISIBLE_AURAS);
		for (int i = 0; i < count; i++) {
			Map.Entry<UUID, ViewState> entry = visible.get(i);
			Player player = minecraft.level.getPlayerByUUID(entry.getKey());
			ViewState state = entry.getValue();
			double distance = player.distanceToSqr(minecraft.player);
			// Detail tiers: beyond 32 blocks 0.25, beyond 16 blocks 0.5, else 1. This gives
			// ribbons of 14, 7 and 5 (3.5 truncates to 3, then is raised to 5), and with particles
			// 0.75 motes of 18, 9 and 5.
			double detail = distance > 32.0 * 32.0 ? 0.25 : distance > 16.0 * 16.0 ? 0.50 : 1.0;
			int ribbons = Math.max(5, (int)(14.0 * detail));
			int motes = (int) Math.round(24.0 * preferences.particles * detail);
			// Old and current positions both go to the renderer for frame interpolation; the last
			// flag marks the local player.
			geometry.add(new RageAuraRenderer.Frame(player.xOld, player.yOld, player.zOld,
					player.getX(), player.getY(), player.getZ(), player.getBbHeight(),
					player.getYRot(), state.opacity, state.elapsed, state.burstTicks,
					ribbons, motes, player == minecraft.player));
		}
		RageAuraRenderer.capture(geometry);
	}

	private static boolean supported(Minecraft minecraft) {
		return minecraft.getConnection() != null && ClientPlayNetworking.canSend(RageRequestPayload.TYPE);
	}

	/**
	 * False without a level, while paused, or when the level's tick rate manager is not running
	 * normally.
	 */
	private static boolean clockRunning(Minecraft minecraft) {
		return minecraft.level != null && !minecraft.isPaused()
				&& minecraft.level.tickRateManager().runsNormally();
	}

	/**
	 * Levels are compared by reference; clear nulls previousLevel, which is then set to the
	 * current level.
	 */
	private static void ensureWorld(Minecraft minecraft) {
		if (previousLevel != minecraft.level) {
			clear(minecraft);
			previousLevel = minecraft.level;
		}
	}

	/**
	 * Stops every sound, empties the map and renderer, and resets tint and server settings. It
	 * bumps the revision so listeners notice the reset, and drains pending presses so a press made
	 * before the switch does not fire afterwards.
	 */
	private static void clear(Minecraft minecraft) {
		for (ViewState state : STATES.values()) {
			if (state.loop != null) {
				state.loop.halt();
				minecraft.getSoundManager().stop(state.loop);
			}
			stopScream(minecraft, state);
		}
		STATES.clear();
		RageAuraRenderer.clear();
		previousTint = tint = 0.0F;
		previousLevel = null;
		unsupportedMessageDelay = 0;
		hudAnimationTicks = 0;
		settingsReceived = false;
		settingsAllowed = false;
		configuredCooldownTicks = 0;
		settingsRevision++;
		if (activateKey != null) activateKey.takePress();
		if (settingsKey != null) settingsKey.takePress();
	}

	/**
	 * Moves toward the target without overshooting, e.g. current 0.9, target 1.0 and amount 0.14
	 * give 1.0.
	 */
	private static float approach(float current, float target, float amount) {
		return current < target ? Math.min(target, current + amount)
				: Math.max(target, current - amount);
	}

	private static void drawVision(GuiGraphicsExtractor graphics, DeltaTracker delta) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || minecraft.player == null || !minecraft.player.isAlive()) return;
		float envelope = previousTint + (tint - previousTint)
				* delta.getGameTimeDeltaPartialTick(false);
		// Strength is the tint preference times the envelope; below 0.002 nothing is drawn.
		double strength = preferences.tint * envelope;
		if (strength < 0.002) return;

		int width = graphics.guiWidth();
		int height = graphics.guiHeight();
		// A faint full-screen wash: at tint 0.65 and full envelope the alpha is (int) 3.25, i.e.
		// 3.
		graphics.fill(0, 0, width, height, argb((int)(strength * 5.0), 0xB60018));
		int horizontal = Math.max(1, width / 5);
		int vertical = Math.max(1, height / 5);
		// 36 bands cover the outer fifth of each edge; alpha falls with the square of the distance
		// inward, e.g. at strength 0.65 band 0 gets 50 and band 18 gets 12.
		for (int band = 0; band < 36; band++) {
			float edge = 1.0F - band / 36.0F;
			int color = argb((int)(strength * 78.0 * edge * edge), 0xB60018);
			int x0 = band * horizontal / 36, x1 = (band + 1) * horizontal / 36;
			int y0 = band * vertical / 36, y1 = (band + 1) * vertical / 36;
			graphics.fill(x0, 0, x1, height, color);
			graphics.fill(width - x1, 0, width - x0, height, color);
			graphics.fill(0, y0, width, y1, color);
			graphics.fill(0, height - y1, width, height - y0, color);
		}

		if (minecraft.options.getCameraType().isFirstPerson() && preferences.particles > 0.0) {
			float time = minecraft.gui.hud.getGuiTicks() + delta.getGameTimeDeltaPartialTick(false);
			// Flame tongues appear only in first person: ceil(particles × 4) per side, e.g. 3 at
			// 0.75.
			int tongues = Math.max(1, (int) Math.ceil(preferences.particles * 4.0));
			for (int side = 0; side < 2; side++) {
				for (int tongue = 0; tongue < tongues; tongue++) {
					// The phase wraps every ~77 ticks; head runs from height+30 at phase 0 up to
					// −30 near phase 1, so tongues rise from below the screen to above it.
					double phase = (time * 0.013 + tongue * 0.271 + side * 0.173) % 1.0;
					int head = (int)((1.0 - phase) * (height + 60)) - 30;
					int offset = 2 + tongue * Math.max(2, width / 95);
					for (int segment = 0; segment < 6; segment++) {
						// Six segments, each 6 pixels tall, with half-widths 1, 1, 2, 2, 3, 3 and
						// alpha fading toward the tail.
						int breadth = 1 + segment / 2;
						int wobble = (int)(Math.sin(time * 0.09 + tongue + segment * 0.8) * 2.0);
						int x = side == 0 ? offset + wobble : width - offset - wobble;
						int alpha = (int)(strength * (1.0 - segment / 6.0) * 52.0);
						graphics.fill(x - breadth, head + segment * 6,
								x + breadth, head + segment * 6 + 6, argb(alpha, 0xFF1837));
					}
				}
			}
		}
	}

	private static void drawHud(GuiGraphicsExtractor graphics, DeltaTracker delta) {
		Minecraft minecraft = Minecraft.getInstance();
		if (!preferences.hud || minecraft.player == null || minecraft.level == null
				|| minecraft.gui.hud.isHidden()) return;
		// Partial tick is forced to 0 when the clock is stopped, so the HUD does not interpolate
		// past the frozen tick.
		float partial = clockRunning(minecraft) ? delta.getGameTimeDeltaPartialTick(false) : 0.0F;
		RageFlameHud.render(graphics, minecraft, hudSnapshot(minecraft, partial),
				hudAnimationTicks + partial);
	}

	private static int argb(int alpha, int rgb) {
		// Clamps alpha to 0–255 and ORs it into the top byte; rgb is expected to have an empty
		// alpha byte.
		return Math.clamp(alpha, 0, 255) << 24 | rgb;
	}

	public record ClientSnapshot(int activeTicks, int cooldownTicks, float visionIntensity, int loopCount) {}
	public record HudSnapshot(String phase, double fill, boolean cooldownTimerVisible, String keyLabel,
			int cooldownDuration, int cooldownTicks) {}

	/**
	 * Mutable per-player record stored in STATES; its defaults apply only until the first payload,
	 * which always overwrites the durations and multipliers.
	 */
	private static final class ViewState {
		private int activeTicks;
		private int activeDuration = 200;
		private int cooldownTicks;
		private int previousCooldownTicks;
		private int cooldownDuration = 36000;
		private double groundSpeedMultiplier = 4.0;
		private double jumpHeightMultiplier = 3.0;
		private int elapsed;
		private int burstTicks;
		private int unseenTicks;
		private float opacity;
		private RageLoopSound loop;
		private int loopAge;
		private RageScreamSound scream;
	}

	/**
	 * Turns up-to-down transitions into one pending press. Presses are ignored when the window is
	 * inactive, a screen is open, there is no world, or the press is the one replayed on regaining
	 * focus.
	 */
	private static final class EdgeKey extends KeyMapping {
		private boolean pending;
		private boolean focusRestore;
		private EdgeKey(String name, int defaultKey, Category category) {
			super(name, InputConstants.Type.KEYBOARD, defaultKey, category);
		}
		@Override
		protected boolean shouldSetOnIngameFocus() {
			// Records whether the next setDown is a focus-restore replay, so setDown can skip it.
			focusRestore = super.shouldSetOnIngameFocus();
			return focusRestore;
		}
		@Override
		public void setDown(boolean down) {
			boolean edge = down && !isDown();
			super.setDown(down);
			Minecraft minecraft = Minecraft.getInstance();
			if (edge && !focusRestore && minecraft.isWindowActive() && minecraft.gui.screen() == null
					&& minecraft.level != null && minecraft.player != null) pending = true;
			// Cleared after each call, so only the setDown right after the focus query counts as a
			// replay.
			focusRestore = false;
		}
		private boolean takePress() {
			// Drains the vanilla click counter so it does not build up; the result is at most one
			// press per call.
			while (consumeClick()) { }
			boolean result = pending;
			pending = false;
			return result;
		}
	}
}
