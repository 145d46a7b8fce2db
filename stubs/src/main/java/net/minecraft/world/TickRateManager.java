// Stand-in for Minecraft's TickRateManager: the tick rate can be frozen, and nothing else.
package net.minecraft.world;

public class TickRateManager {
	private boolean frozen;

	public boolean runsNormally() {
		return !frozen;
	}

	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}
}
