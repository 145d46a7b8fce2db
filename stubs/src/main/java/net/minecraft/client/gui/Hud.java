// Stand-in for Minecraft's Hud: gui ticks, the overlay message, and the HUD layers: crosshair, ten
// hearts and the chat area, which shows the overlay message for 3 s.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class Hud {
	private static final RenderPipeline GUI_TEXTURED = new RenderPipeline("minecraft:pipeline/gui_textured");
	private static final Identifier CONTAINER = Identifier.fromNamespaceAndPath("minecraft", "hud/heart/container");
	private static final Identifier FULL = Identifier.fromNamespaceAndPath("minecraft", "hud/heart/full");
	private static final Identifier HALF = Identifier.fromNamespaceAndPath("minecraft", "hud/heart/half");
	private final Minecraft minecraft;
	private int guiTicks;
	private Component overlayMessage;
	private int overlayTicks;

	public Hud(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public int getGuiTicks() {
		return guiTicks;
	}

	/** The HUD is hidden with F1, which the console has no verb for. */
	public boolean isHidden() {
		return false;
	}

	public void setOverlayMessage(Component message, boolean animate) {
		// The animate flag is ignored, so the message never cycles through colours as it does in
		// Minecraft.
		overlayMessage = message;
		overlayTicks = 60;
		System.out.println("[overlay " + minecraft.player.getGameProfile().name() + "] " + message.getString());
	}

	public void tick() {
		guiTicks++;
		if (overlayTicks > 0) overlayTicks--;
	}

	public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker delta) {
		for (HudElement element : HudElementRegistry.elements()) element.extractRenderState(graphics, delta);
	}

	public void extractCrosshair(GuiGraphicsExtractor graphics) {
		int x = graphics.guiWidth() / 2, y = graphics.guiHeight() / 2;
		graphics.fill(x - 4, y, x + 5, y + 1, 0xFFFFFFFF);
		graphics.fill(x, y - 4, x + 1, y + 5, 0xFFFFFFFF);
	}

	public void extractHearts(GuiGraphicsExtractor graphics) {
		int health = (int) Math.ceil(minecraft.player.getHealth());
		int left = graphics.guiWidth() / 2 - 91, top = graphics.guiHeight() - 39;
		// There are always ten heart slots, whatever the player's maximum health, and none of
		// Minecraft's absorption or effect variants.
		for (int heart = 0; heart < 10; heart++) {
			int x = left + heart * 8;
			extractHeart(graphics, CONTAINER, x, top);
			if (health >= heart * 2 + 2) extractHeart(graphics, FULL, x, top);
			else if (health == heart * 2 + 1) extractHeart(graphics, HALF, x, top);
		}
	}

	private void extractHeart(GuiGraphicsExtractor graphics, Identifier sprite, int x, int y) {
		graphics.blitSprite(GUI_TEXTURED, sprite, x, y, 9, 9);
	}

	public void extractChat(GuiGraphicsExtractor graphics) {
		if (overlayTicks > 0) graphics.centeredText(minecraft.font, overlayMessage, graphics.guiWidth() / 2, graphics.guiHeight() - 59, 0xFFFFFFFF);
	}
}
