// Stand-in for Minecraft's DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
	public DamageSource playerAttack(Player player) {
		return new DamageSource(DamageTypes.PLAYER_ATTACK, player);
	}
}
