// Stand-in for Minecraft's PlayerList: players join, leave, change level and respawn here, and the
// matching events fire.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
	private final List<ServerPlayer> players = new ArrayList<>();

	public List<ServerPlayer> getPlayers() {
		return players;
	}

	public ServerPlayer getPlayerByName(String name) {
		return players.stream().filter(player -> player.getGameProfile().name().equals(name)).findFirst().orElse(null);
	}

	/**
	 * Takes a profile, position and client flags where Minecraft takes a connection.
	 */
	public ServerPlayer placeNewPlayer(GameProfile profile, ServerLevel level, double x, double y, double z, boolean local, boolean modded) {
		ServerPlayer player = new ServerPlayer(level, profile, local, modded);
		player.setPos(x, y, z);
		player.tick();
		players.add(player);
		level.entities().add(player);
		ServerPlayerEvents.JOIN.invoker().onJoin(player);
		startTracking(player);
		return player;
	}

	public void remove(ServerPlayer player) {
		ServerPlayerEvents.LEAVE.invoker().onLeave(player);
		players.remove(player);
		player.discard();
	}

	public void changeLevel(ServerPlayer player, ServerLevel destination) {
		ServerLevel origin = player.level();
		origin.entities().remove(player);
		player.setLevel(destination);
		destination.entities().add(player);
		ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.invoker().afterChangeLevel(player, origin, destination);
		startTracking(player);
	}

	/** A new player entity takes the dead one's place, as the host does on respawn. */
	public ServerPlayer respawn(ServerPlayer old) {
		ServerPlayer player = new ServerPlayer(old.level(), old.getGameProfile(), old.isLocalPlayer(), old.hasModdedConnection());
		player.setPermissionLevel(old.getPermissionContext().permissionLevel());
		player.setGameMode(old.gameMode());
		player.copyPosition(old);
		players.set(players.indexOf(old), player);
		old.discard();
		old.level().entities().add(player);
		// Always passes false for alive, where Minecraft passes true when the player is leaving
		// the End.
		ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, player, false);
		startTracking(player);
		return player;
	}

	/** The player and every other player in its level come into each other's view. */
	private void startTracking(ServerPlayer player) {
		// Pairs every player in the same level, whatever the distance, unlike Minecraft's
		// range-based tracking.
		for (ServerPlayer other : List.copyOf(players)) {
			if (other == player || other.level() != player.level()) continue;
			EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(player, other);
			EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(other, player);
		}
	}
}
