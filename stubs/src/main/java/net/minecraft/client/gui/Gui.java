// Stand-in for Minecraft's Gui: the open screen and the HUD.
package net.minecraft.client.gui;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
	public final Hud hud;
	private final Minecraft minecraft;
	private Screen screen;

	public Gui(Minecraft minecraft) {
		this.minecraft = minecraft;
		this.hud = new Hud(minecraft);
	}

	public Screen screen() {
		return screen;
	}

	/** The old screen is told it is removed; the new one is laid out; back in game, keys are reset. */
	public void setScreen(Screen next) {
		if (screen != null) screen.removed();
		screen = next;
		if (next != null) {
			next.init(minecraft, GuiGraphicsExtractor.WIDTH, GuiGraphicsExtractor.HEIGHT);
			System.out.println("[screen] " + next.getTitle().getString());
		} else {
			KeyMapping.setAll();
			System.out.println("[screen] none");
		}
	}
}
