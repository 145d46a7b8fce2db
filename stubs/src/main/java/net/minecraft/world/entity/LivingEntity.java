// Stand-in for Minecraft's LivingEntity: health, damage, death, and the base ground speed and jump
// power that movement uses.
package net.minecraft.world.entity;

import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
	private float health = 20.0F;
	private float lastHurt;

	public LivingEntity(Level level, UUID uuid, String name) {
		super(level, uuid, name);
	}

	public float getHealth() {
		return health;
	}

	public void setHealth(float health) {
		this.health = health;
	}

	/** The amount of the last damage taken. */
	public float getLastHurt() {
		return lastHurt;
	}

	@Override
	public boolean isAlive() {
		return super.isAlive() && health > 0.0F;
	}

	/** Takes the damage unless invulnerable to it; a mob turns on the living entity that hurt it. */
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (!isAlive() || isInvulnerableTo(level, source)) return false;
		if (this instanceof Mob mob && source.getEntity() instanceof LivingEntity attacker && attacker != this) mob.setTarget(attacker);
		lastHurt = amount;
		health = Math.max(0.0F, health - amount);
		if (health <= 0.0F) die(source);
		return true;
	}

	protected void die(DamageSource source) {
		ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
	}

	/** The movement speed attribute's base value. */
	public float getSpeed() {
		return 0.1F;
	}

	/** The base jump velocity. */
	public float getJumpPower() {
		return 0.42F;
	}

	public boolean isFallFlying() {
		return false;
	}

	/** No terrain, so nothing blocks the view. */
	public boolean hasLineOfSight(Entity other) {
		return other.level() == level();
	}
}
