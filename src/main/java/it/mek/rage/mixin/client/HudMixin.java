/*
 * Adds a pulsing red glow to HUD hearts, scaled by RageClient.heartIntensity(). Around each heart
 * sprite draw, outline strokes and a rising ember are filled first, then the original draw runs,
 * then a translucent red copy of the sprite is layered on top.
 */
package it.mek.rage.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import it.mek.rage.client.RageClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(Hud.class)
abstract class HudMixin {
	@WrapOperation(method = "extractHeart",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V"))
	private void rage$emberHearts(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, Operation<Void> original) {
		final float strength = RageClient.heartIntensity();
		final String path = sprite.getPath();
		// Sprites whose path contains "container" count as unfilled and get no glow.
		final boolean filled = !path.contains("container");
		float pulse = 0.0F;
		if (strength > 0.001F && filled && !path.contains("blinking")) {
			final Minecraft minecraft = Minecraft.getInstance();
			final float time = minecraft.gui.hud.getGuiTicks() + minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false);
			// Subtracting x shifts the phase along the row, so the hearts pulse in a wave. The
			// pulse stays between 0 and 1, and it stays at 0 when no glow is drawn.
			pulse = (float) (0.5 + 0.5 * Math.sin(time * 0.43 - x * 0.095));
			// At strength 1 the alpha spans 65 to 195; at strength 0.5 and pulse 1 it is 97.
			final int alpha = (int) (strength * (65.0F + pulse * 130.0F));
			final int glow = alpha << 24 | 0xef1736;
			final boolean half = path.contains("half");

			graphics.fill(x + 1, y - 1, x + 4, y, glow);
			graphics.fill(x, y, x + 1, y + 3, glow);
			if (!half) {
				graphics.fill(x + 5, y - 1, x + 8, y, glow);
				graphics.fill(x + 8, y, x + 9, y + 3, glow);
			}

			// The ember rises up to two pixels with the pulse and uses three quarters of the
			// glow's alpha.
			final int emberY = y - 2 - (int) (pulse * 2.0F);
			graphics.fill(x + 2, emberY, x + 3, emberY + 1, alpha * 3 / 4 << 24 | 0xff8291);
		}

		original.call(graphics, pipeline, sprite, x, y, width, height);

		final boolean normal = path.startsWith("hud/heart/full")
			|| path.startsWith("hud/heart/half")
			|| path.startsWith("hud/heart/hardcore_");
		// The overlay alpha runs from 12 to 38 times strength; for example, strength 1 and pulse 0
		// give 12.
		if (strength > 0.001F && normal && !path.contains("blinking")) {
			final int alpha = (int) (strength * (12.0F + pulse * 26.0F));
			graphics.blitSprite(pipeline, sprite, x, y, width, height, alpha << 24 | 0xff1837);
		}
	}
}
