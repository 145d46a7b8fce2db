// Stand-in for Fabric API's PlayerLookup: every other player in the same level tracks an entity.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PlayerLookup {
	private PlayerLookup() {}

	public static Collection<ServerPlayer> tracking(Entity entity) {
		return entity.level().getServer().getPlayerList().getPlayers().stream()
				.filter(player -> player != entity && player.level() == entity.level()).toList();
	}
}
