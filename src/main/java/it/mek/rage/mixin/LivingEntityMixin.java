package it.mek.rage.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import it.mek.rage.server.RageCombat;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
	/**
	 * Every hit on a living entity passes here first, so an active player's own attacks are
	 * multiplied before the target's checks see the amount.
	 */
	@ModifyVariable(method = "hurtServer", at = @At("HEAD"), argsOnly = true)
	private float rage$multiplyAttack(float amount, @Local(argsOnly = true) DamageSource source) {
		return RageCombat.outgoingDamage(source, amount);
	}
}
