// Stand-in for Minecraft's DeltaTracker: frames are drawn on tick boundaries, so the partial tick
// is always 0.
package net.minecraft.client;

public class DeltaTracker {
	public float getGameTimeDeltaPartialTick(boolean runsNormally) {
		return 0.0F;
	}
}
