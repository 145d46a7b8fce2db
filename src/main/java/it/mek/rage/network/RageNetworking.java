/*
 * Registers the mod's payload types and server receivers, then pushes settings and state to
 * clients. Incoming activation, cooldown and settings requests are forwarded to RageServer, while
 * outgoing settings and state are built from RageServer and RagePermissions. State goes to a
 * player's own client and to each client tracking that player. A client that starts tracking a
 * player gets a snapshot right away. The send methods check canSend against the types that
 * initialize registers.
 */
package it.mek.rage.network;

import it.mek.rage.core.RageState;
import it.mek.rage.server.RagePermissions;
import it.mek.rage.server.RageServer;

import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

public final class RageNetworking {
	private RageNetworking() {
	}

	public static void initialize() {
		PayloadTypeRegistry.serverboundPlay().register(RageRequestPayload.TYPE, RageRequestPayload.STREAM_CODEC);
		PayloadTypeRegistry.clientboundPlay().register(RageStatePayload.TYPE, RageStatePayload.STREAM_CODEC);
		PayloadTypeRegistry.clientboundPlay().register(RageSettingsPayload.TYPE, RageSettingsPayload.STREAM_CODEC);
		PayloadTypeRegistry.serverboundPlay().register(RageCooldownConfigPayload.TYPE, RageCooldownConfigPayload.STREAM_CODEC);
		PayloadTypeRegistry.serverboundPlay().register(RageSettingsRequestPayload.TYPE, RageSettingsRequestPayload.STREAM_CODEC);

		// The request carries no data, so only the sending player matters.
		ServerPlayNetworking.registerGlobalReceiver(RageRequestPayload.TYPE, (payload, context) ->
			RageServer.requestActivation(context.player()));
		ServerPlayNetworking.registerGlobalReceiver(RageCooldownConfigPayload.TYPE, (payload, context) ->
			RageServer.requestCooldownConfiguration(context.player(), payload.cooldownTicks()));
		ServerPlayNetworking.registerGlobalReceiver(RageSettingsRequestPayload.TYPE, (payload, context) ->
			RageServer.requestSettings(context.player()));

		// A newly tracked player's state is sent with activation false, so the tracker sees the
		// current ticks without an activation event.
		EntityTrackingEvents.START_TRACKING.register((entity, recipient) -> {
			if (entity instanceof ServerPlayer target) sendState(recipient, target, false);
		});
	}

	public static void sendSettings(ServerPlayer recipient) {
		// canSend is false for clients that have not announced this channel, and those clients are
		// skipped.
		if (ServerPlayNetworking.canSend(recipient, RageSettingsPayload.TYPE)) {
			ServerPlayNetworking.send(recipient, new RageSettingsPayload(
				RageServer.configuredCooldownTicks(recipient),
				RagePermissions.canConfigure(recipient)
			));
		}
	}

	public static void sync(ServerPlayer target, boolean activation) {
		// The target receives its own copy first; the loop skips the target in case the tracking
		// list includes it.
		sendState(target, target, activation);
		for (final ServerPlayer recipient : PlayerLookup.tracking(target)) {
			if (recipient != target) sendState(recipient, target, activation);
		}
	}

	public static void sendState(ServerPlayer recipient, ServerPlayer target, boolean activation) {
		if (!ServerPlayNetworking.canSend(recipient, RageStatePayload.TYPE)) return;
		// The RageStatePayload constructor rejects out-of-range values with
		// IllegalArgumentException, so an invalid state throws here instead of being sent.
		final RageState state = RageServer.state(target);
		ServerPlayNetworking.send(recipient, new RageStatePayload(
			target.getUUID(),
			state.activeTicks(),
			state.cooldownTicks(),
			activation,
			state.activeDuration(),
			state.cooldownDuration(),
			state.rules().groundSpeedMultiplier(),
			state.rules().jumpHeightMultiplier()
		));
	}
}
