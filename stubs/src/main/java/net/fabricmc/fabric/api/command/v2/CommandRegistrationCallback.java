// Stand-in for Fabric API's CommandRegistrationCallback, fired when the server starts.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;

public interface CommandRegistrationCallback {
	Event<CommandRegistrationCallback> EVENT =
			new Event<>(all -> (dispatcher, server, environment) -> all.forEach(l -> l.register(dispatcher, server, environment)));

	/**
	 * Fabric passes a CommandBuildContext as the second argument; this stub passes the server
	 * instead.
	 */
	void register(CommandDispatcher<CommandSourceStack> dispatcher, MinecraftServer server, Commands.CommandSelection environment);
}
