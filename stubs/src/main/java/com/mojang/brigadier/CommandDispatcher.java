// Stand-in for Brigadier's CommandDispatcher: walks the tree one space-separated token at a time.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
	private static final SimpleCommandExceptionType UNKNOWN = new SimpleCommandExceptionType(() -> "Unknown or incomplete command");
	private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

	/**
	 * Brigadier's register returns the built command node; this one returns nothing.
	 */
	public void register(LiteralArgumentBuilder<S> command) {
		roots.add(command);
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		List<ArgumentBuilder<S, ?>> candidates = roots;
		ArgumentBuilder<S, ?> node = null;
		Map<String, Object> arguments = new HashMap<>();
		for (String token : input.strip().split(" +")) {
			ArgumentBuilder<S, ?> next = null;
			// The first child that takes a token wins, with no backtracking, whereas Brigadier
			// tries each matching branch and keeps the best parse.
			for (ArgumentBuilder<S, ?> child : candidates) {
				if (!child.getRequirement().test(source)) continue;
				Object value = child.parse(token);
				if (value != null) {
					arguments.put(child.getName(), value);
					next = child;
					break;
				}
			}
			if (next == null) throw UNKNOWN.create();
			node = next;
			candidates = next.getChildren();
		}
		if (node == null || node.getCommand() == null) throw UNKNOWN.create();
		return node.getCommand().run(new CommandContext<>(source, arguments));
	}
}
