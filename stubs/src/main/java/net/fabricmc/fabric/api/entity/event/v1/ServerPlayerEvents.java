// Stand-in for Fabric API's ServerPlayerEvents.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayerEvents {
	/**
	 * Fabric's class also has COPY_FROM and ALLOW_DEATH, which this stub leaves out.
	 */
	public static final Event<Join> JOIN = new Event<>(all -> player -> all.forEach(l -> l.onJoin(player)));
	public static final Event<Leave> LEAVE = new Event<>(all -> player -> all.forEach(l -> l.onLeave(player)));
	public static final Event<AfterRespawn> AFTER_RESPAWN =
			new Event<>(all -> (oldPlayer, newPlayer, alive) -> all.forEach(l -> l.afterRespawn(oldPlayer, newPlayer, alive)));

	private ServerPlayerEvents() {}

	public interface Join { void onJoin(ServerPlayer player); }
	public interface Leave { void onLeave(ServerPlayer player); }
	public interface AfterRespawn { void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive); }
}
