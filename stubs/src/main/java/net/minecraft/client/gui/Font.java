// Stand-in for Minecraft's Font: fixed 6 px glyphs.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
	public static final int GLYPH_WIDTH = 6;

	public int width(String text) {
		return text.length() * GLYPH_WIDTH;
	}

	public int width(Component text) {
		return width(text.getString());
	}

	public int width(FormattedCharSequence text) {
		return width(text.text());
	}

	/** Wraps at spaces so that each line fits the width, where a word allows. */
	public List<FormattedCharSequence> split(Component text, int maxWidth) {
		List<FormattedCharSequence> lines = new ArrayList<>();
		StringBuilder line = new StringBuilder();
		for (String word : text.getString().split(" ")) {
			if (!line.isEmpty() && width(line + " " + word) > maxWidth) {
				lines.add(new FormattedCharSequence(line.toString()));
				line.setLength(0);
			}
			line.append(line.isEmpty() ? "" : " ").append(word);
		}
		lines.add(new FormattedCharSequence(line.toString()));
		return lines;
	}
}
