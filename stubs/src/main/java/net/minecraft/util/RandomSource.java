// Stand-in for Minecraft's RandomSource; the sounds here draw nothing from it.
package net.minecraft.util;

public final class RandomSource {
	private RandomSource() {}

	public static RandomSource create() {
		return new RandomSource();
	}
}
