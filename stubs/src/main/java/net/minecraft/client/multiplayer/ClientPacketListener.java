// Stand-in for Minecraft's ClientPacketListener: the local client's link to its player on the
// integrated server.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public record ClientPacketListener(MinecraftServer server, UUID playerId) {
	/** The server's current entity for the local player (a new one after a respawn). */
	public ServerPlayer serverPlayer() {
		return server.getPlayerList().getPlayers().stream().filter(player -> player.getUUID().equals(playerId)).findFirst().orElse(null);
	}
}
