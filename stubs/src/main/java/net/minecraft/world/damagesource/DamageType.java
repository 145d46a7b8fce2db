// Stand-in for Minecraft's DamageType (and its registry holder): a named kind of damage.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {}
