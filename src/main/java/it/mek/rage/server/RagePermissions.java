/*
 * Decides who may trigger rage and who may change the server's rage settings. Use goes through the
 * rage.use permission node, with a default taken from the server's access policy, and configuring
 * needs operator level or ownership of a non-dedicated server.
 */
package it.mek.rage.server;

import it.mek.rage.core.RageAccessPolicy;

import net.fabricmc.fabric.api.permission.v1.PermissionNode;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.players.NameAndId;

public final class RagePermissions {
  public static final PermissionNode<Boolean> USE = PermissionNode.of("rage", "use");

  private RagePermissions() {}

  public static boolean canUse(ServerPlayer player, RageAccessPolicy policy) {
    // The player's operator status picks the policy's default, which checkPermission applies only
    // when no permission handler decides the node.
    boolean operator =
        player
            .getPermissionContext()
            .permissionLevel()
            .isEqualOrHigherThan(PermissionLevel.GAMEMASTERS);
    return player.checkPermission(USE, policy.fallback(operator));
  }

  public static boolean canConfigure(ServerPlayer player) {
    var server = player.level().getServer();
    // Owners of an integrated world may configure without operator level, but this never applies
    // on a dedicated server.
    return Commands.LEVEL_GAMEMASTERS.check(player.permissions())
        || (!server.isDedicatedServer()
            && server.isSingleplayerOwner(new NameAndId(player.getGameProfile())));
  }
}
