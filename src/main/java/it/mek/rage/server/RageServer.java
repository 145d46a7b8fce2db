/*
 * Keeps one Runtime per running server, holding the persisted rage ledger, the loaded config,
 * per-player throttle maps, a tick counter and a dirty flag. Event hooks resync clients on join,
 * respawn and dimension change, and interrupt rage and save on leave, death and shutdown. Each
 * tick advances every online player's rage state, fires aura pulses, syncs clients and saves
 * changed state. Client requests for activation and settings changes are validated, rate limited
 * and persisted before clients are told of the new state.
 */
package it.mek.rage.server;

import it.mek.rage.core.RageLedger;
import it.mek.rage.core.RageRules;
import it.mek.rage.core.RageState;
import it.mek.rage.network.RageNetworking;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RageServer {
  private static final Logger LOGGER = LoggerFactory.getLogger("rage");
  /**
   * Keyed by identity, so each server instance has its own runtime; entries are created lazily by
   * runtime() and removed when the server stops.
   */
  private static final Map<MinecraftServer, Runtime> SERVERS =
      new IdentityHashMap<>();

  private RageServer() {}

  public static void initialize() {
    // Building the runtime at start loads the ledger early, so a read failure throws during
    // startup.
    ServerLifecycleEvents.SERVER_STARTED.register(RageServer::runtime);
    ServerTickEvents.END_SERVER_TICK.register(RageServer::tick);
    ServerPlayerEvents.JOIN.register(
        player -> {
          RageNetworking.sync(player, false);
          RageNetworking.sendSettings(player);
        });
    ServerPlayerEvents.LEAVE.register(
        player -> {
          // Rage is interrupted and every throttle entry for the player is dropped, so the maps do
          // not keep entries for players who have left.
          interrupt(player);
          runtime(player.level().getServer()).denialTicks.remove(player.getUUID());
          runtime(player.level().getServer()).settingsDenialTicks.remove(player.getUUID());
          runtime(player.level().getServer()).settingsRequestNanos.remove(player.getUUID());
          runtime(player.level().getServer()).settingsMutationNanos.remove(player.getUUID());
          runtime(player.level().getServer()).settingsReplyNanos.remove(player.getUUID());
          save(runtime(player.level().getServer()));
        });
    ServerLivingEntityEvents.AFTER_DEATH.register(
        (entity, source) -> {
          if (entity instanceof ServerPlayer player) {
            interrupt(player);
            save(runtime(player.level().getServer()));
          }
        });
    ServerPlayerEvents.AFTER_RESPAWN.register(
        (oldPlayer, player, alive) -> {
          RageNetworking.sync(player, false);
          RageNetworking.sendSettings(player);
        });
    ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register(
        (player, origin, destination) -> {
          RageNetworking.sync(player, false);
          RageNetworking.sendSettings(player);
        });
    ServerLifecycleEvents.SERVER_STOPPING.register(
        server -> {
          var runtime = runtime(server);
          // Every online player is interrupted before the final save, so the file on disk includes
          // those interruptions.
          for (var player : server.getPlayerList().getPlayers()) {
            interrupt(player);
          }
          save(runtime);
        });
    // Removing the runtime means a later server in the same process, such as the next singleplayer
    // world, reloads state and config from scratch.
    ServerLifecycleEvents.SERVER_STOPPED.register(SERVERS::remove);
  }

  public static RageState state(ServerPlayer player) {
    return runtime(player.level().getServer()).ledger.state(player.getUUID());
  }

  public static boolean isActive(Player player) {
    return player instanceof ServerPlayer serverPlayer && state(serverPlayer).isActive();
  }

  public static RageRules rules(Player player) {
    if (player instanceof ServerPlayer serverPlayer) {
      var state = state(serverPlayer);
      // An active rage keeps the rules it started with, so a config change only affects later
      // activations; non-server players get the defaults.
      return state.isActive()
          ? state.rules()
          : runtime(serverPlayer.level().getServer()).config.rules();
    }
    return RageRules.DEFAULTS;
  }

  public static int configuredCooldownTicks(ServerPlayer player) {
    return runtime(player.level().getServer()).config.rules().cooldownTicks();
  }

  public static void requestSettings(ServerPlayer player) {
    var runtime = runtime(player.level().getServer());
    // A settings resend is allowed at most once per 0.2 seconds for each player.
    if (allowSettingsRequest(runtime.settingsRequestNanos, player.getUUID(), 200_000_000L)) {
      RageNetworking.sendSettings(player);
    }
  }

  public static boolean requestCooldownConfiguration(
      ServerPlayer player, int cooldownTicks) {
    var runtime = runtime(player.level().getServer());
    if (!RagePermissions.canConfigure(player)) {
      settingsFailure(player, runtime, "message.rage.settings_denied");
      return false;
    }
    // The limit of 1,728,000 ticks is 24 hours at 20 ticks per second.
    if (cooldownTicks < 1 || cooldownTicks > 1_728_000) {
      settingsFailure(player, runtime, "message.rage.settings_invalid");
      return false;
    }
    if (cooldownTicks == runtime.config.rules().cooldownTicks()) {
      settingsFailure(player, runtime, "message.rage.settings_unchanged");
      // An unchanged value counts as success without saving, but the player is still told and
      // resynced.
      return true;
    }
    // The one-second mutation limit is checked only after validation, so rejected or unchanged
    // requests do not use up the player's window.
    if (!allowSettingsRequest(runtime.settingsMutationNanos, player.getUUID(), 1_000_000_000L)) {
      settingsFailure(player, runtime, "message.rage.settings_rate_limited");
      return false;
    }
    try {
      // The new config is kept only if saving works; otherwise the old one stays and the requester
      // is resent its current values.
      runtime.config = runtime.config.saveCooldown(cooldownTicks);
    } catch (java.io.IOException | RuntimeException exception) {
      LOGGER.error("Unable to save Rage server settings", exception);
      player.sendSystemMessage(
          Component.translatable("message.rage.settings_storage_error"), true);
      RageNetworking.sendSettings(player);
      return false;
    }
    // Every online player is resent the settings, since the cooldown is server-wide.
    for (ServerPlayer recipient : player.level().getServer().getPlayerList().getPlayers()) {
      RageNetworking.sendSettings(recipient);
    }
    player.sendSystemMessage(Component.translatable("message.rage.settings_saved"), true);
    return true;
  }

  private static void settingsFailure(
      ServerPlayer player, Runtime runtime, String message) {
    Integer last = runtime.settingsDenialTicks.get(player.getUUID());
    // The chat notice is throttled to once per 40 ticks, and the settings resend below has its own
    // 0.2 second throttle.
    if (last == null || runtime.ticks - last >= 40) {
      runtime.settingsDenialTicks.put(player.getUUID(), runtime.ticks);
      player.sendSystemMessage(Component.translatable(message), true);
    }
    if (allowSettingsRequest(runtime.settingsReplyNanos, player.getUUID(), 200_000_000L)) {
      RageNetworking.sendSettings(player);
    }
  }

  // Returns false while the player's previous request is younger than the interval.
  private static boolean allowSettingsRequest(
      Map<UUID, Long> requests, UUID player, long intervalNanos) {
    long now = System.nanoTime();
    Long last = requests.get(player);
    // A refused request does not update the timestamp, so the window counts from the last accepted
    // request; with a 200 ms interval, requests at 0, 150 and 210 ms are allowed, refused and
    // allowed.
    if (last != null && now - last < intervalNanos) {
      return false;
    }
    requests.put(player, now);
    return true;
  }

  public static void requestActivation(ServerPlayer player) {
    var runtime = runtime(player.level().getServer());
    if (!RagePermissions.canUse(player, runtime.config.accessPolicy())) {
      // The permission-denied notice is limited to once per 40 ticks for each player.
      Integer last = runtime.denialTicks.get(player.getUUID());
      if (last == null || runtime.ticks - last >= 40) {
        runtime.denialTicks.put(player.getUUID(), runtime.ticks);
        player.sendSystemMessage(
            Component.translatable("message.rage.permission_denied"), true);
      }
      return;
    }
    var state = state(player);
    if (!state.activate(
        player.isAlive() && !player.isRemoved(),
        player.isSpectator(),
        runtime.config.rules())) {
      return;
    }
    try {
      // Activation is saved at once; if that fails, the rage is rolled back, the runtime is marked
      // dirty so a later save retries, and the client is resynced.
      runtime.ledger.save();
      runtime.dirty = false;
    } catch (java.io.IOException exception) {
      state.interrupt();
      runtime.dirty = true;
      LOGGER.error("Unable to persist Rage activation", exception);
      player.sendSystemMessage(
          Component.translatable("message.rage.storage_error"), true);
      RageNetworking.sync(player, false);
      return;
    }
    RageNetworking.sync(player, true);
  }

  static boolean resetCooldowns(List<ServerPlayer> targets) {
    if (targets.isEmpty()) {
      return true;
    }

    // All targets must share one server, because a single ledger write covers the whole batch.
    var server = targets.getFirst().level().getServer();
    if (targets.stream().anyMatch(player -> player.level().getServer() != server)) {
      throw new IllegalArgumentException("Rage reset targets must belong to the same server");
    }

    var runtime = runtime(server);
    try {
      runtime.ledger.resetCooldowns(targets.stream().map(Entity::getUUID).toList());
      runtime.dirty = false;
    } catch (java.io.IOException | RuntimeException exception) {
      LOGGER.error("Unable to persist administrative Rage cooldown reset", exception);
      for (ServerPlayer player : targets) {
        // Clients are resynced even on failure so they show whatever state the ledger now holds.
        RageNetworking.sync(player, false);
      }
      return false;
    }
    for (ServerPlayer player : targets) {
      RageNetworking.sync(player, false);
    }
    return true;
  }

  private static void tick(MinecraftServer server) {
    // Nothing advances while the tick rate manager is not running normally, and the tick counter
    // also pauses.
    if (!server.tickRateManager().runsNormally()) {
      return;
    }
    var runtime = runtime(server);
    runtime.ticks++;
    for (var player : server.getPlayerList().getPlayers()) {
      var state = state(player);
      // An active rage on a dead player or a spectator is interrupted instead of ticked.
      if (state.isActive() && (!player.isAlive() || player.isSpectator())) {
        interrupt(player);
        continue;
      }
      var tick = state.tick();
      runtime.dirty |= tick.changed();
      if (tick.pulse()) {
        RageCombat.pulse(player, state.rules());
      }
      // Clients are synced when rage ends, when a change leaves the player READY, and otherwise
      // every 20 ticks.
      if (tick.ended()
          || (tick.changed() && state.phase() == RageState.Phase.READY)
          || runtime.ticks % 20 == 0) {
        RageNetworking.sync(player, false);
      }
      if (tick.ended()) {
        save(runtime);
      }
    }
    // Unsaved changes are written at least every 200 ticks, for example at tick 200 and again at
    // 400.
    if (runtime.dirty && runtime.ticks % 200 == 0) {
      save(runtime);
    }
  }

  private static void interrupt(ServerPlayer player) {
    var runtime = runtime(player.level().getServer());
    if (state(player).interrupt()) {
      runtime.dirty = true;
      RageNetworking.sync(player, false);
    }
  }

  private static Runtime runtime(MinecraftServer server) {
    // If loading throws, computeIfAbsent stores no mapping, so the next call tries to read the
    // file again.
    return SERVERS.computeIfAbsent(
        server,
        key -> {
          try {
            return new Runtime(
                new RageLedger(
                    key.getWorldPath(LevelResource.DATA).resolve("rage-state.properties")));
          } catch (java.io.IOException exception) {
            throw new IllegalStateException("Unable to read Rage player clocks", exception);
          }
        });
  }

  /**
   * A failed save leaves the dirty flag set, so the periodic save in tick tries again.
   */
  private static void save(Runtime runtime) {
    try {
      runtime.ledger.save();
      runtime.dirty = false;
    } catch (java.io.IOException exception) {
      runtime.dirty = true;
      LOGGER.error("Unable to save Rage player clocks", exception);
    }
  }

  private static final class Runtime {
    final RageLedger ledger;
    /**
     * Config is loaded once when the runtime is built and replaced only by a successful cooldown
     * save.
     */
    RageServerConfig config = RageServerConfig.load();
    final Map<UUID, Integer> denialTicks = new HashMap<>();
    final Map<UUID, Integer> settingsDenialTicks = new HashMap<>();
    final Map<UUID, Long> settingsRequestNanos = new HashMap<>();
    final Map<UUID, Long> settingsMutationNanos = new HashMap<>();
    final Map<UUID, Long> settingsReplyNanos = new HashMap<>();
    /**
     * Counts only normally run ticks and drives the 40-tick notice throttles and the 20- and
     * 200-tick periods.
     */
    int ticks;
    boolean dirty;

    Runtime(RageLedger ledger) {
      this.ledger = ledger;
    }
  }
}
