package it.mek.rage.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import it.mek.rage.RageActivity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(LivingEntity.class)
public abstract class PlayerMovementMixin {
	/**
	 * Ground speed and jump power are read the same way on the client and the server, so both
	 * predict the same boosted movement while the player may be boosted.
	 */
	@ModifyReturnValue(method = "getSpeed", at = @At("RETURN"))
	private float rage$boostGroundSpeed(float speed) {
		if ((Object) this instanceof Player player && RageActivity.canBoostGroundMovement(player)) {
			return (float) (speed * RageActivity.groundMultiplier(player));
		}
		return speed;
	}

	/** Jump height grows with the square of the take-off speed, so the power takes the root. */
	@ModifyReturnValue(method = "getJumpPower", at = @At("RETURN"))
	private float rage$boostJump(float power) {
		if ((Object) this instanceof Player player && RageActivity.canBoostGroundMovement(player)) {
			return (float) (power * Math.sqrt(RageActivity.jumpMultiplier(player)));
		}
		return power;
	}
}
