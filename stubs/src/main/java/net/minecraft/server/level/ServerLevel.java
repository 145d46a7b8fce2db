// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
	private final MinecraftServer server;

	/**
	 * Built from a name and one light value, unlike Minecraft's.
	 */
	public ServerLevel(MinecraftServer server, String name, float light) {
		super(name, light, server.tickRateManager());
		this.server = server;
	}

	@Override
	public boolean isClientSide() {
		return false;
	}

	@Override
	public MinecraftServer getServer() {
		return server;
	}
}
