// Stand-in for Minecraft's MinecraftServer: an integrated server (owned by the local player) or a
// dedicated one, with two levels, a tick rate manager, commands and the lifecycle events.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
	private final Path worldDir;
	private final String owner;
	private final PlayerList playerList = new PlayerList();
	private final TickRateManager tickRateManager = new TickRateManager();
	private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
	private final List<ServerLevel> levels;
	private final Queue<Runnable> tasks = new ArrayDeque<>();

	/** owner: the name of the player who owns an integrated server, or null for a dedicated one. */
	public MinecraftServer(Path worldDir, String owner) {
		this.worldDir = worldDir;
		this.owner = owner;
		this.levels = List.of(new ServerLevel(this, "overworld", 1.0F), new ServerLevel(this, "the_nether", 0.0F));
	}

	public PlayerList getPlayerList() { return playerList; }
	public TickRateManager tickRateManager() { return tickRateManager; }
	public List<ServerLevel> getAllLevels() { return levels; }
	public ServerLevel overworld() { return levels.getFirst(); }
	public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()); }
	public boolean isDedicatedServer() { return owner == null; }

	public boolean isSingleplayerOwner(NameAndId player) {
		return owner != null && owner.equals(player.name());
	}

	public void start() {
		CommandRegistrationCallback.EVENT.invoker().register(commands, this,
				isDedicatedServer() ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED);
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
	}

	/** Runs the task at the start of the next tick, as packets from clients are. */
	public void execute(Runnable task) {
		tasks.add(task);
	}

	/** Packets first; entities move only while the tick rate runs; the end-of-tick event fires every tick. */
	public void tickServer() {
		for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
		if (tickRateManager.runsNormally()) {
			for (ServerLevel level : levels) List.copyOf(level.entities()).forEach(Entity::tick);
		}
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}

	public void stop() {
		ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
		List.copyOf(playerList.getPlayers()).forEach(playerList::remove);
		ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
	}

	public void performCommand(CommandSourceStack source, String command) {
		try {
			commands.execute(command, source);
		} catch (CommandSyntaxException exception) {
			source.sendFailure(exception.getRawMessage() instanceof Component component ? component : Component.literal(exception.getMessage()));
		}
	}
}
