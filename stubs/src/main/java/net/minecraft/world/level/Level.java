// Stand-in for Minecraft's Level: a dimension with its entities. No terrain: the light is one
// value for the whole level (the overworld by day is bright, the nether is dark).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public abstract class Level {
	protected final List<Entity> entities = new ArrayList<>();
	private final String name;
	private final float light;
	private final TickRateManager tickRateManager;

	protected Level(String name, float light, TickRateManager tickRateManager) {
		this.name = name;
		this.light = light;
		this.tickRateManager = tickRateManager;
	}

	public abstract boolean isClientSide();

	/**
	 * Null in this stub unless a subclass overrides it; in Minecraft, a server-side level returns
	 * its server.
	 */
	public MinecraftServer getServer() {
		return null;
	}

	public String name() {
		return name;
	}

	public float light() {
		return light;
	}

	public TickRateManager tickRateManager() {
		return tickRateManager;
	}

	public List<Entity> entities() {
		return entities;
	}

	public Player getPlayerByUUID(UUID id) {
		for (Entity entity : entities) {
			if (entity instanceof Player player && player.getUUID().equals(id)) return player;
		}
		return null;
	}

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
		List<T> found = new ArrayList<>();
		for (Entity entity : entities) {
			if (type.isInstance(entity) && entity.getBoundingBox().intersects(area) && filter.test(type.cast(entity))) found.add(type.cast(entity));
		}
		return found;
	}
}
