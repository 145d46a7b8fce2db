// Stand-in for Minecraft's GuiGraphicsExtractor: draws straight into a 427 x 240 image with alpha
// blending. Sprites are flat rectangles of a colour taken from their name; a glyph is a 5 x 7 block.
// Each text drawn is also printed, as what the person sees.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphicsExtractor {
	public static final int WIDTH = 427;
	public static final int HEIGHT = 240;
	private final BufferedImage image;

	public GuiGraphicsExtractor(BufferedImage image) {
		this.image = image;
	}

	public int guiWidth() { return WIDTH; }
	public int guiHeight() { return HEIGHT; }

	public void fill(int x0, int y0, int x1, int y1, int color) {
		float alpha = (color >>> 24) / 255.0F;
		for (int y = Math.max(0, Math.min(y0, y1)); y < Math.min(HEIGHT, Math.max(y0, y1)); y++) {
			for (int x = Math.max(0, Math.min(x0, x1)); x < Math.min(WIDTH, Math.max(x0, x1)); x++) {
				int under = image.getRGB(x, y);
				int blended = 0xFF000000;
				for (int shift = 0; shift <= 16; shift += 8) {
					float channel = (color >> shift & 0xFF) * alpha + (under >> shift & 0xFF) * (1.0F - alpha);
					blended |= Math.round(channel) << shift;
				}
				image.setRGB(x, y, blended);
			}
		}
	}

	public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
		// The shadow flag is dropped, so shadowed text looks the same as plain text, unlike
		// Minecraft, which draws a darker copy one pixel down and right.
		text(font, text.getString(), x, y, color);
	}

	public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
		text(font, text.text(), x, y, color);
	}

	public void centeredText(Font font, Component text, int x, int y, int color) {
		text(font, text.getString(), x - font.width(text) / 2, y, color);
	}

	private void text(Font font, String text, int x, int y, int color) {
		if (text.isEmpty()) return;
		System.out.println("[text] " + text);
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) != ' ') fill(x + i * Font.GLYPH_WIDTH, y, x + i * Font.GLYPH_WIDTH + 5, y + 7, color);
		}
	}

	public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
		blitSprite(pipeline, sprite, x, y, width, height, 0xFFFFFFFF);
	}

	/** The sprite's colour, multiplied by the given colour. */
	public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
		int base = 0xFF000000 | sprite.toString().hashCode() & 0xFFFFFF;
		int tinted = (int) ((long) (base >>> 24) * (color >>> 24) / 255) << 24;
		for (int shift = 0; shift <= 16; shift += 8) tinted |= (base >> shift & 0xFF) * (color >> shift & 0xFF) / 255 << shift;
		fill(x, y, x + width, y + height, tinted);
	}
}
