/*
 * Registers the operator command "/rage cooldown reset", with an optional player selector, for
 * clearing rage cooldowns. Without a selector the command resets its own player; a source that is
 * not a player is rejected. Targets are checked by rage phase: players on cooldown are reset
 * together in one persisted batch, and the others get an explanation. The result is the number of
 * players reset.
 */
package it.mek.rage.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import it.mek.rage.core.RageState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class RageCommands {
  /**
   * Thrown when the bare reset form runs from a source that has no player, such as the console,
   * since there is then nothing to reset.
   */
  private static final SimpleCommandExceptionType TARGETS_REQUIRED =
      new SimpleCommandExceptionType(
          Component.translatable("commands.rage.cooldown.reset.targets_required"));

  private RageCommands() {}

  /**
   * Must be called during mod setup so the command exists whenever the dispatcher is (re)built.
   */
  public static void initialize() {
    CommandRegistrationCallback.EVENT.register(
        (dispatcher, registryAccess, environment) -> register(dispatcher));
  }

  private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
    // The gamemaster requirement sits on the root literal, so the whole "/rage" tree is hidden
    // from and refused to lower permission levels.
    dispatcher.register(
        Commands.literal("rage")
            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
            .then(
                Commands.literal("cooldown")
                    .then(
                        Commands.literal("reset")
                            .executes(context -> resetSelf(context.getSource()))
                            .then(
                                Commands.argument("targets", EntityArgument.players())
                                    .executes(
                                        context ->
                                            reset(
                                                context.getSource(),
                                                EntityArgument.getPlayers(context, "targets")))))));
  }

  private static int resetSelf(CommandSourceStack source) throws CommandSyntaxException {
    var player = source.getPlayer();
    if (player == null) {
      throw TARGETS_REQUIRED.create();
    }
    return reset(source, List.of(player));
  }

  /**
   * For example, with targets A on cooldown, B active and C on cooldown, B gets the "active"
   * notice, A and C are reset in one call and the command returns 2.
   */
  private static int reset(
      CommandSourceStack source, Collection<ServerPlayer> targets) {
    var cooldowns = new ArrayList<ServerPlayer>();
    for (var target : targets) {
      var phase = RageServer.state(target).phase();
      if (phase == RageState.Phase.COOLDOWN) {
        cooldowns.add(target);
      } else {
        // Any phase other than COOLDOWN or ACTIVE is reported with the "ready" message.
        var key =
            phase == RageState.Phase.ACTIVE
                ? "commands.rage.cooldown.reset.active"
                : "commands.rage.cooldown.reset.ready";
        source.sendSystemMessage(Component.translatable(key, target.getDisplayName()));
      }
    }

    // Returning 0 with no failure message means every target was only informed, not reset.
    if (cooldowns.isEmpty()) {
      return 0;
    }
    // The batch either succeeds or fails as a whole, so on failure every player on cooldown gets a
    // failure line and nothing counts as reset.
    if (!RageServer.resetCooldowns(cooldowns)) {
      for (var target : cooldowns) {
        source.sendFailure(
            Component.translatable(
                "commands.rage.cooldown.reset.failed", target.getDisplayName()));
      }
      return 0;
    }
    for (var target : cooldowns) {
      source.sendSuccess(
          () -> Component.translatable("commands.rage.cooldown.reset.success", target.getDisplayName()),
          true);
    }
    return cooldowns.size();
  }
}
