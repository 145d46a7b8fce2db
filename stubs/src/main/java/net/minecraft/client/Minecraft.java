// Stand-in for Minecraft's Minecraft: the local client of an integrated server. Its level holds
// copies of the players in the local player's level, brought up to date each tick and before each
// payload it receives; frames are drawn into an image.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
	private static Minecraft instance;
	public Player player;
	public ClientLevel level;
	public final Font font = new Font();
	public final Options options = new Options();
	public final Gui gui;
	private final DeltaTracker deltaTracker = new DeltaTracker();
	private final SoundManager soundManager = new SoundManager();
	private final MinecraftServer server;
	private ClientPacketListener connection;
	private final Queue<Runnable> tasks = new ArrayDeque<>();

	public Minecraft(MinecraftServer server) {
		this.server = server;
		this.gui = new Gui(this);
		instance = this;
	}

	public static Minecraft getInstance() {
		return instance;
	}

	public DeltaTracker getDeltaTracker() { return deltaTracker; }
	public SoundManager getSoundManager() { return soundManager; }
	public ClientPacketListener getConnection() { return connection; }

	/** There is no window to lose focus. */
	public boolean isWindowActive() {
		return true;
	}

	/** Singleplayer pauses while a pause screen is open. */
	public boolean isPaused() {
		return gui.screen() != null && gui.screen().isPauseScreen();
	}

	/** Connects before the player joins, so that the client hears what the join sends. */
	public void connect(UUID playerId) {
		connection = new ClientPacketListener(server, playerId);
	}

	/** Runs the task at the start of the next tick, as packets from the server are. */
	public void execute(Runnable task) {
		tasks.add(task);
	}

	public void disconnect() {
		tasks.clear();
		ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
		connection = null;
		level = null;
		player = null;
	}

	/** A new level when the local player's level changed, then the player copies. */
	public void syncWorld() {
		ServerPlayer self = connection == null ? null : connection.serverPlayer();
		if (self == null) return;
		if (level == null || !level.name().equals(self.level().name())) level = new ClientLevel(self.level());
		level.sync(server.getPlayerList().getPlayers().stream().filter(other -> other.level() == self.level()).toList());
		player = level.getPlayerByUUID(self.getUUID());
	}

	public void tick() {
		for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
		syncWorld();
		gui.hud.tick();
		if (gui.screen() != null) gui.screen().tick();
		soundManager.tick();
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	/** Draws one frame: the level (sky, then what is submitted to the level renderer), the HUD and the open screen. Gives the vertex count. */
	public int renderFrame(BufferedImage image) {
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image);
		graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), 0xFF7BA4FF);
		SubmitNodeCollector collector = new SubmitNodeCollector();
		if (level != null && player != null) {
			LevelRenderState state = new LevelRenderState();
			double distance = options.getCameraType().isFirstPerson() ? 0.0 : 4.0;
			state.cameraRenderState.pos = new Vec3(player.getX(), player.getY() + 1.62, player.getZ() - distance);
			LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderContext(state, collector));
			gui.hud.extractRenderState(graphics, deltaTracker);
		}
		if (gui.screen() != null) {
			graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), 0x90101010);
			gui.screen().extractRenderState(graphics, -1, -1, deltaTracker.getGameTimeDeltaPartialTick(false));
		}
		return collector.vertexCount();
	}
}
