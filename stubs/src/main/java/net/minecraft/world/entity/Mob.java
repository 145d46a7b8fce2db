// Stand-in for Minecraft's Mob: a living entity with a target.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
	private LivingEntity target;

	public Mob(Level level, String name) {
		super(level, UUID.randomUUID(), name);
	}

	public LivingEntity getTarget() {
		return target;
	}

	public void setTarget(LivingEntity target) {
		this.target = target;
	}

	@Override
	protected void die(DamageSource source) {
		super.die(source);
		// Removed at once, not after Minecraft's death animation.
		discard();
	}
}
