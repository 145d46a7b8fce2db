// Stand-in for Minecraft's ClientLevel: the client's copies of the players in its level.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	public ClientLevel(ServerLevel level) {
		super(level.name(), level.light(), level.tickRateManager());
	}

	@Override
	public boolean isClientSide() {
		return true;
	}

	/** Brings the copies up to date with the server's players in this level. */
	public void sync(List<ServerPlayer> players) {
		entities.removeIf(copy -> players.stream().noneMatch(player -> player.getUUID().equals(copy.getUUID())));
		for (ServerPlayer player : players) {
			Player copy = getPlayerByUUID(player.getUUID());
			if (copy == null) {
				copy = new Player(this, player.getGameProfile());
				entities.add(copy);
			}
			copy.copyPosition(player);
			copy.setHealth(player.getHealth());
			copy.setGameMode(player.gameMode());
		}
	}
}
