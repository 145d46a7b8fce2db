// Stand-in for Minecraft's AbstractSliderButton: a click sets the value from where it lands.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
	protected double value;

	protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
		super(x, y, width, height, message);
		this.value = value;
	}

	protected abstract void updateMessage();

	protected abstract void applyValue();

	@Override
	public void onClick(double mouseX, double mouseY) {
		double next = Math.clamp((mouseX - (x + 4)) / (width - 8), 0.0, 1.0);
		if (next != value) {
			value = next;
			applyValue();
		}
		updateMessage();
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, Font font) {
		super.extractRenderState(graphics, font);
		int handle = x + (int) (value * (width - 8));
		// The handle is a flat grey fill 8 px wide here, where Minecraft draws slider sprites.
		graphics.fill(handle, y, handle + 8, y + height, 0xFFC0C0C0);
	}
}
