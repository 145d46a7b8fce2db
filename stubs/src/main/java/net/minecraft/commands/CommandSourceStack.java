// Stand-in for Minecraft's CommandSourceStack: a player or the server console.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
	private final MinecraftServer server;
	private final ServerPlayer player;

	/** player: null for the server console. */
	public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
		this.server = server;
		this.player = player;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public ServerPlayer getPlayer() {
		return player;
	}

	public PermissionSet permissions() {
		return player == null ? new PermissionSet(PermissionLevel.OWNERS) : player.permissions();
	}

	public void sendSystemMessage(Component message) {
		if (player != null) player.sendSystemMessage(message);
		else System.out.println("[console] " + message.getString());
	}

	public void sendFailure(Component message) {
		// Failures print as plain text; Minecraft styles them red.
		sendSystemMessage(message);
	}

	/** With broadcast, other operators are told too, as "[Source: message]". */
	public void sendSuccess(Supplier<Component> message, boolean broadcast) {
		Component text = message.get();
		sendSystemMessage(text);
		// No game rule is checked; Minecraft tells other operators only while the
		// sendCommandFeedback rule is on.
		if (!broadcast) return;
		String name = player == null ? "Server" : player.getGameProfile().name();
		for (ServerPlayer other : server.getPlayerList().getPlayers()) {
			if (other != player && other.permissions().permissionLevel().isEqualOrHigherThan(PermissionLevel.GAMEMASTERS)) {
				other.sendSystemMessage(Component.literal("[" + name + ": " + text.getString() + "]"));
			}
		}
	}
}
