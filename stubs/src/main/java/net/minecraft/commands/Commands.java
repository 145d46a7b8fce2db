// Stand-in for Minecraft's Commands.
package net.minecraft.commands;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import java.util.function.Predicate;

import net.minecraft.server.permissions.PermissionCheck;
import net.minecraft.server.permissions.PermissionLevel;

public class Commands {
	public static final PermissionCheck LEVEL_GAMEMASTERS = new PermissionCheck(PermissionLevel.GAMEMASTERS);

	/**
	 * Minecraft's enum also has ALL, a choice for commands on both kinds of server.
	 */
	public enum CommandSelection { DEDICATED, INTEGRATED }

	public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
		return LiteralArgumentBuilder.literal(name);
	}

	public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	public static Predicate<CommandSourceStack> hasPermission(PermissionCheck check) {
		return source -> check.check(source.permissions());
	}
}
