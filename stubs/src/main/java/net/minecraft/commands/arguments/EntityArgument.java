// Stand-in for Minecraft's EntityArgument: a player's name, or @a for every player.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
	private static final SimpleCommandExceptionType NO_PLAYERS = new SimpleCommandExceptionType(Component.literal("No player was found"));

	public static EntityArgument players() {
		return new EntityArgument();
	}

	@Override
	public String parse(String token) {
		return token;
	}

	public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		String selector = context.getArgument(name, String.class);
		List<ServerPlayer> players = context.getSource().getServer().getPlayerList().getPlayers();
		// Only @a and exact, case-sensitive names work here; Minecraft also takes other selectors
		// and UUIDs and matches names regardless of case.
		List<ServerPlayer> found = selector.equals("@a") ? List.copyOf(players)
				: players.stream().filter(player -> player.getGameProfile().name().equals(selector)).toList();
		if (found.isEmpty()) throw NO_PLAYERS.create();
		return found;
	}
}
