// Stand-in for Fabric API's EntityTrackingEvents: fired when a player comes into another's view.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class EntityTrackingEvents {
	public static final Event<StartTracking> START_TRACKING = new Event<>(all -> (entity, player) -> all.forEach(l -> l.onStartTracking(entity, player)));

	private EntityTrackingEvents() {}

	public interface StartTracking { void onStartTracking(Entity trackedEntity, ServerPlayer player); }
}
