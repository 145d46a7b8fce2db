/*
 * Draws the rage HUD widget: a pixel-art flame from MASK that fills from the bottom with
 * state.fill(), with a pulsing halo while the phase is ready or active. It adds a slash when the
 * phase is unavailable or dead, and a key label box beside the flame with an optional cooldown
 * clock. render keeps no state between calls: it reads only the config flame scale, the snapshot
 * and the time it is given, so it can run every frame.
 */
package it.mek.rage.client;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

final class RageFlameHud {
	/**
	 * Each string is one row. '.' cells are skipped, '1' is the outer body, and '2' and '3' are
	 * inner layers that get brighter colors when lit. Every row is 11 characters, and the total
	 * width is taken from row 0.
	 */
	private static final String[] MASK = {
			".....1.....",
			"....11.....",
			"....111....",
			"...1121....",
			"...1221.1..",
			"..11221.11.",
			".112221111.",
			".122222211.",
			"11223322111",
			"12223332221",
			"12233333221",
			"12233333221",
			".123333321.",
			".112333211.",
			"..1122211..",
			"...11111..."
	};

	private RageFlameHud() {}

	static void render(final GuiGraphicsExtractor graphics, final Minecraft minecraft, final RageClient.HudSnapshot state, final double time) {
		final int x = 10;
		final int y = 9;
		final double scale = RageClient.config().flameScale();
		// At scale 1 each cell is 2 px, so the 11x16 mask becomes 22x32. Each cell's edges are
		// rounded on their own, so non-integer scales leave no gaps between cells.
		final double pixelSize = 2.0 * scale;
		final int width = (int) Math.round(MASK[0].length() * pixelSize);
		final int height = (int) Math.round(MASK.length * pixelSize);
		final int outline = Math.max(1, (int) Math.round(scale));
		final int halo = Math.max(1, (int) Math.round(2.0 * scale));
		final boolean active = state.phase().equals("ACTIVE");
		final boolean ready = state.phase().equals("READY");
		// pulse swings between 0 and 1, faster while active. The resulting glow alpha is 40..68
		// when active, 20..32 when ready, and 0 otherwise, which skips the halo.
		final double pulse = 0.5 + 0.5 * Math.sin(time * (active ? 0.32 : 0.09));
		final int glow = active ? 40 + (int) (pulse * 28.0) : ready ? 20 + (int) (pulse * 12.0) : 0;
		// Rows above clip stay unlit. Example: height 32 and fill 0.25 give clip = ceil(32 * 0.75)
		// = 24, so only the bottom 8 px are colored.
		final int clip = (int) Math.ceil(height * (1.0 - state.fill()));

		// Halo and dark outline are drawn for every cell in a first pass. The second pass then
		// paints all bodies over them, so an outline never covers a neighboring cell.
		for (int row = 0; row < MASK.length; row++) {
			for (int column = 0; column < MASK[row].length(); column++) {
				final char pixel = MASK[row].charAt(column);
				if (pixel == '.') {
					continue;
				}

				final int px = x + (int) Math.round(column * pixelSize);
				final int py = y + (int) Math.round(row * pixelSize);
				final int right = x + (int) Math.round((column + 1) * pixelSize);
				final int bottom = y + (int) Math.round((row + 1) * pixelSize);
				if (glow > 0) {
					graphics.fill(px - halo, py - halo, right + halo, bottom + halo, (glow << 24) | 0xEC5521);
				}
				graphics.fill(px - outline, py - outline, right + outline, bottom + outline, 0xC0080B10);
			}
		}

		for (int row = 0; row < MASK.length; row++) {
			for (int column = 0; column < MASK[row].length(); column++) {
				final char pixel = MASK[row].charAt(column);
				if (pixel == '.') {
					continue;
				}

				final int px = x + (int) Math.round(column * pixelSize);
				final int py = y + (int) Math.round(row * pixelSize);
				final int right = x + (int) Math.round((column + 1) * pixelSize);
				final int bottom = y + (int) Math.round((row + 1) * pixelSize);
				graphics.fill(px, py, right, bottom, pixel == '1' ? 0xFF3B3439 : 0xFF242832);

				// The lit part of a cell starts at the fill line or at the cell's own top,
				// whichever is lower. Cells wholly above the line keep only their dark base.
				final int litTop = Math.max(py, y + clip);
				if (litTop < bottom) {
					final int color = switch (pixel) {
						case '1' -> active ? 0xFFFF573D : 0xFFDF412F;
						case '2' -> active ? 0xFFFFBA46 : 0xFFFF9337;
						default -> active ? 0xFFFFF2B0 : 0xFFFFD86A;
					};
					graphics.fill(px, litTop, right, bottom, color);
				}
			}
		}

		if (state.phase().equals("UNAVAILABLE") || state.phase().equals("DEAD")) {
			// Twelve small overlapping rectangles, each stepping right and up, form a diagonal
			// slash across the flame.
			for (int step = 0; step < 12; step++) {
				graphics.fill(x + (int) Math.round((2 + step) * scale), y + (int) Math.round((23 - step) * scale), x + (int) Math.round((5 + step) * scale), y + (int) Math.round((25 - step) * scale), 0xFF8A8490);
			}
		}

		final Component key = Component.literal(state.keyLabel());
		final int keyX = x + width + halo + 5;
		// Vertically centers the 12 px label box on the flame; with height 32 it sits 10 px below
		// y.
		final int keyY = y + Math.max(0, (height - 12) / 2);
		final int keyWidth = minecraft.font.width(key);
		graphics.fill(keyX - 3, keyY - 3, keyX + keyWidth + 4, keyY + 11, 0xB012151D);
		graphics.fill(keyX - 3, keyY + 10, keyX + keyWidth + 4, keyY + 11, ready || active ? 0xFFCB8B48 : 0xFF4B4650);
		graphics.text(minecraft.font, key, keyX, keyY, ready || active ? 0xFFFFE5B5 : 0xFFB7AFB9, true);
		if (state.cooldownTimerVisible()) {
			// Ticks round up to whole seconds, so 25 ticks give 2 seconds, shown as "0:02".
			final int seconds = (state.cooldownTicks() + 19) / 20;
			graphics.text(minecraft.font, Component.literal(String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)), keyX - 3, keyY + 16, 0xFFD6C7CB, true);
		}
	}
}
