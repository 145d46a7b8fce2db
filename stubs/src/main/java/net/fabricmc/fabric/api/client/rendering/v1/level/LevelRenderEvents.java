// Stand-in for Fabric API's LevelRenderEvents, fired once a frame.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
	public static final Event<CollectSubmits> COLLECT_SUBMITS = new Event<>(all -> context -> all.forEach(l -> l.collectSubmits(context)));

	private LevelRenderEvents() {}

	public interface CollectSubmits { void collectSubmits(LevelRenderContext context); }
}
