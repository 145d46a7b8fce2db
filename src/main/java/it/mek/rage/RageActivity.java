/*
 * Answers per player whether rage is active and which ground-speed and jump multipliers apply,
 * choosing by side. On the logical client it asks the lookups installed through the two setters,
 * keyed by the player's UUID. On the server it asks RageServer. Until the setters run, the client
 * side reports inactive with multipliers 4 and 3.
 */
package it.mek.rage;

import it.mek.rage.server.RageServer;

import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import net.minecraft.world.entity.player.Player;

public final class RageActivity {
    /**
     * The client lookups are static and shared by every caller, and each setter replaces them
     * outright, so the last call wins.
     */
    private static Predicate<UUID> clientPredicate = id -> false;
    private static ToDoubleFunction<UUID> clientGround = id -> 4.0D;
    private static ToDoubleFunction<UUID> clientJump = id -> 3.0D;

    private RageActivity() {}

    public static void setClientPredicate(Predicate<UUID> predicate) {
        clientPredicate = predicate;
    }

    public static void setClientMultipliers(ToDoubleFunction<UUID> ground, ToDoubleFunction<UUID> jump) {
        clientGround = ground;
        clientJump = jump;
    }

    public static double groundMultiplier(Player player) {
        return player.level().isClientSide()
                ? clientGround.applyAsDouble(player.getUUID())
                : RageServer.rules(player).groundSpeedMultiplier();
    }

    public static double jumpMultiplier(Player player) {
        return player.level().isClientSide()
                ? clientJump.applyAsDouble(player.getUUID())
                : RageServer.rules(player).jumpHeightMultiplier();
    }

    public static boolean isActive(Player player) {
        return player.level().isClientSide()
                ? clientPredicate.test(player.getUUID())
                : RageServer.isActive(player);
    }

    /**
     * The boost requires rage to be active and the player to be on the ground. Riding, ability
     * flying, elytra gliding or being in a liquid each block it.
     */
    public static boolean canBoostGroundMovement(Player player) {
        return isActive(player)
                && player.onGround()
                && !player.isPassenger()
                && !player.getAbilities().flying
                && !player.isFallFlying()
                && !player.isInLiquid();
    }
}
