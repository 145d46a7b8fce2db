// Stand-in for Minecraft's Entity: a 0.6 x 1.8 box (unless told otherwise) at a position in a
// level. No physics: always on the ground, never riding or in liquid.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Entity {
	private static final DamageSources DAMAGE_SOURCES = new DamageSources();
	private final UUID uuid;
	private final String name;
	private Level level;
	private double x, y, z;
	public double xOld, yOld, zOld;
	private float yRot;
	private boolean removed;
	private boolean invulnerable;

	public Entity(Level level, UUID uuid, String name) {
		this.level = level;
		this.uuid = uuid;
		this.name = name;
	}

	public UUID getUUID() { return uuid; }
	public Level level() { return level; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public float getYRot() { return yRot; }
	public float getBbWidth() { return 0.6F; }
	public float getBbHeight() { return 1.8F; }
	public boolean onGround() { return true; }
	public boolean isPassenger() { return false; }
	public boolean isInLiquid() { return false; }
	public boolean isSpectator() { return false; }
	public boolean isRemoved() { return removed; }
	public boolean isAlive() { return !removed; }
	public boolean isInvulnerable() { return invulnerable; }
	public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
	public DamageSources damageSources() { return DAMAGE_SOURCES; }
	public Component getDisplayName() { return Component.literal(name); }

	/** No teams here, so no entity is allied to another. */
	public boolean isAlliedTo(Entity other) {
		return false;
	}

	/**
	 * One value per level, where Minecraft's reads the light at the entity's position.
	 */
	public float getLightLevelDependentMagicValue() {
		return level.light();
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void copyPosition(Entity other) {
		xOld = other.xOld;
		yOld = other.yOld;
		zOld = other.zOld;
		setPos(other.x, other.y, other.z);
		yRot = other.yRot;
	}

	/** The start of a tick: the old position is kept for interpolation. */
	public void tick() {
		xOld = x;
		yOld = y;
		zOld = z;
	}

	public void discard() {
		removed = true;
		level.entities().remove(this);
	}

	public AABB getBoundingBox() {
		double half = getBbWidth() / 2.0;
		return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
	}

	public double distanceToSqr(Entity other) {
		double dx = x - other.x, dy = y - other.y, dz = z - other.z;
		return dx * dx + dy * dy + dz * dz;
	}

	public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
		// Only the generic kill bypasses invulnerability here, where Minecraft checks the
		// bypasses-invulnerability damage tag and creative mode.
		return removed || invulnerable && !source.is(DamageTypes.GENERIC_KILL);
	}
}
