// Stand-in for Minecraft's EditBox: a line of text, told to its responder on every change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	private String value = "";
	private int maxLength = 32;
	private boolean editable = true;
	private Consumer<String> responder;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
	}

	public void setMaxLength(int maxLength) {
		// Only the limit changes here; in Minecraft, lowering it also cuts text that is already
		// longer and tells the responder.
		this.maxLength = maxLength;
	}

	public void setResponder(Consumer<String> responder) {
		this.responder = responder;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String text) {
		value = text.length() > maxLength ? text.substring(0, maxLength) : text;
		if (responder != null) responder.accept(value);
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public void onClick(double mouseX, double mouseY) {
		// A click only focuses the box, which the screen does.
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, Font font) {
		graphics.fill(x, y, x + width, y + height, editable ? 0xFFA0A0A0 : 0xFF505050);
		graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
		graphics.text(font, Component.literal(value), x + 4, y + (height - 7) / 2, editable ? 0xFFE0E0E0 : 0xFF707070, true);
	}
}
