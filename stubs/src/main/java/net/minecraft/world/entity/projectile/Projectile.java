// Stand-in for Minecraft's Projectile: here, an arrow shot by its owner.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

public class Projectile extends Entity {
	public Projectile(Entity owner) {
		super(owner.level(), UUID.randomUUID(), "Arrow");
		copyPosition(owner);
	}
}
