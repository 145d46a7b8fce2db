// Stand-in for Minecraft's KeyMapping: held state and a queue of clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
	private final String name;
	private final InputConstants.Type type;
	private final int keyCode;
	private boolean down;
	private int clickCount;

	public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
		this.name = name;
		this.type = type;
		this.keyCode = keyCode;
	}

	public String getName() { return name; }
	public int getKeyCode() { return keyCode; }
	public boolean isDown() { return down; }

	public void setDown(boolean down) {
		this.down = down;
	}

	/** The key goes down and comes up again, as one press. */
	public void press() {
		setDown(true);
		clickCount++;
		setDown(false);
	}

	public boolean consumeClick() {
		if (clickCount == 0) return false;
		clickCount--;
		return true;
	}

	protected boolean shouldSetOnIngameFocus() {
		return type == InputConstants.Type.KEYBOARD;
	}

	public Component getTranslatedKeyMessage() {
		return Component.literal(InputConstants.keyName(keyCode));
	}

	/** On return to the game, keys take their physical state: none is held between console lines. */
	public static void setAll() {
		for (KeyMapping mapping : Options.KEY_MAPPINGS) {
			if (mapping.shouldSetOnIngameFocus()) mapping.setDown(false);
		}
	}

	public record Category(Identifier id) {
		public static Category register(Identifier id) {
			return new Category(id);
		}
	}
}
