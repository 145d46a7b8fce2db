// Stand-in for Minecraft's Spider.
package net.minecraft.world.entity.monster.spider;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class Spider extends Mob implements Enemy {
	public Spider(Level level) {
		super(level, "Spider");
	}
}
