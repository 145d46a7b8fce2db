/*
 * Lets RageCombat make a server player immune to a damage source by answering the invulnerability
 * check before the vanilla logic runs.
 */
package it.mek.rage.mixin;

import it.mek.rage.server.RageCombat;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin {
	@Inject(method = "isInvulnerableTo", at = @At("HEAD"), cancellable = true)
	private void rage$preventDamage(ServerLevel level, DamageSource source, CallbackInfoReturnable<Boolean> callback) {
		// Returning true cancels the vanilla check; when blocksDamage is false the original method
		// runs unchanged.
		if (RageCombat.blocksDamage((ServerPlayer) (Object) this, source)) callback.setReturnValue(true);
	}
}
