// Stand-in for Minecraft's Wolf.
package net.minecraft.world.entity.animal.wolf;

import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal implements NeutralMob {
	public Wolf(Level level, boolean tame) {
		super(level, "Wolf", tame);
	}
}
