// Stand-in for Minecraft's AbstractHorse; here also the plain horse.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class AbstractHorse extends Mob {
	private final boolean tamed;

	public AbstractHorse(Level level, String name, boolean tamed) {
		super(level, name);
		this.tamed = tamed;
	}

	public boolean isTamed() {
		return tamed;
	}
}
