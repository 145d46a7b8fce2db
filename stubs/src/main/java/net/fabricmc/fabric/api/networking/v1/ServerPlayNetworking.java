// Stand-in for Fabric API's ServerPlayNetworking.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ServerPlayNetworking() {}

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type.id(), handler) == null;
	}

	/** The server handles this type: the mod is on the server and registered a receiver. */
	public static boolean handles(ServerPlayer player, Identifier id) {
		return player.hasModdedConnection() && RECEIVERS.containsKey(id);
	}

	/**
	 * True only when the player's client registered a receiver for the type: the local client's own
	 * receivers, or, for another player's modded client, every clientbound type of the mod.
	 */
	public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
		if (!player.hasModdedConnection()) return false;
		return player.isLocalPlayer() ? ClientPlayNetworking.handles(type.id()) : PayloadTypeRegistry.clientboundPlay().has(type.id());
	}

	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		if (!canSend(player, payload.type())) throw new IllegalStateException("Client cannot receive " + payload.type().id());
		CustomPacketPayload decoded = PayloadTypeRegistry.clientboundPlay().transfer(payload);
		// Only the local client runs here; what other players' clients receive ends at decoding.
		if (player.isLocalPlayer()) ClientPlayNetworking.receive(decoded, Minecraft.getInstance());
	}

	/** A payload from a client, decoded by now: handed to the receiver with its sender on the server's next tick. */
	@SuppressWarnings("unchecked")
	public static void receive(ServerPlayer sender, CustomPacketPayload payload) {
		PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
		if (handler != null && sender.hasModdedConnection()) sender.level().getServer().execute(() -> handler.receive(payload, () -> sender));
	}

	public interface Context {
		ServerPlayer player();
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}
}
