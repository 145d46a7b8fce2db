// Stand-in for Minecraft's Screen: widgets laid out by init, drawn by extractRenderState, clicked
// and typed into by the console.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	protected final Component title;
	protected Minecraft minecraft;
	protected Font font;
	public int width;
	public int height;
	private final List<AbstractWidget> widgets = new ArrayList<>();
	private AbstractWidget focused;

	protected Screen(Component title) {
		this.title = title;
	}

	public Component getTitle() {
		return title;
	}

	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		widgets.clear();
		focused = null;
		init();
	}

	protected void init() {}

	public void tick() {}

	public void removed() {}

	public boolean isPauseScreen() {
		return true;
	}

	public void onClose() {
		minecraft.gui.setScreen(null);
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		widgets.add(widget);
		return widget;
	}

	protected void setInitialFocus(AbstractWidget widget) {
		focused = widget;
	}

	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickProgress) {
		for (AbstractWidget widget : widgets) widget.extractRenderState(graphics, font);
	}

	/** The topmost widget under the point takes focus and the click, when active. */
	public void mouseClicked(double mouseX, double mouseY) {
		for (AbstractWidget widget : widgets.reversed()) {
			if (widget.isMouseOver(mouseX, mouseY)) {
				focused = widget;
				if (widget.active) widget.onClick(mouseX, mouseY);
				return;
			}
		}
		focused = null;
	}

	/** Typing replaces the focused box's text, when it can be edited. */
	public void typeText(String text) {
		if (focused instanceof EditBox box && box.isEditable()) box.setValue(text);
	}
}
