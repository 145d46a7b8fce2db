// Stand-in for Minecraft's Piglin.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class Piglin extends Mob implements Enemy {
	public Piglin(Level level) {
		super(level, "Piglin");
	}
}
