// Stand-in for Minecraft's TamableAnimal.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Mob {
	/**
	 * Fixed at creation; Minecraft's can change.
	 */
	private final boolean tame;

	protected TamableAnimal(Level level, String name, boolean tame) {
		super(level, name);
		this.tame = tame;
	}

	public boolean isTame() {
		return tame;
	}
}
