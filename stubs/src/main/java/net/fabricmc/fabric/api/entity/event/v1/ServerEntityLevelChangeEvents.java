// Stand-in for Fabric API's ServerEntityLevelChangeEvents.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class ServerEntityLevelChangeEvents {
	/**
	 * Fabric also has an event for other entities changing level; only the player one is here.
	 */
	public static final Event<AfterPlayerChange> AFTER_PLAYER_CHANGE_LEVEL =
			new Event<>(all -> (player, origin, destination) -> all.forEach(l -> l.afterChangeLevel(player, origin, destination)));

	private ServerEntityLevelChangeEvents() {}

	public interface AfterPlayerChange { void afterChangeLevel(ServerPlayer player, ServerLevel origin, ServerLevel destination); }
}
