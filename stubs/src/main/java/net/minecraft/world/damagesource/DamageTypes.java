// Stand-in for Minecraft's DamageTypes: the kinds that the mod and the console name.
package net.minecraft.world.damagesource;

public final class DamageTypes {
	public static final DamageType PLAYER_ATTACK = new DamageType("player");
	public static final DamageType MOB_ATTACK = new DamageType("mob");
	public static final DamageType ARROW = new DamageType("arrow");
	public static final DamageType MACE_SMASH = new DamageType("mace_smash");
	public static final DamageType SPEAR = new DamageType("spear");
	public static final DamageType GENERIC_KILL = new DamageType("genericKill");

	private DamageTypes() {}
}
