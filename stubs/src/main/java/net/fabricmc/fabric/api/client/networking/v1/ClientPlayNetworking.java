// Stand-in for Fabric API's ClientPlayNetworking, for the local client.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
	private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ClientPlayNetworking() {}

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type.id(), handler) == null;
	}

	public static boolean handles(Identifier id) {
		return RECEIVERS.containsKey(id);
	}

	/** True only when connected and the server registered a receiver for the type. */
	public static boolean canSend(CustomPacketPayload.Type<?> type) {
		var connection = Minecraft.getInstance().getConnection();
		return connection != null && ServerPlayNetworking.handles(connection.serverPlayer(), type.id());
	}

	public static void send(CustomPacketPayload payload) {
		// Fabric's send checks only for a connection; this stub also throws when the server
		// registered no receiver for the type.
		if (!canSend(payload.type())) throw new IllegalStateException("Server cannot receive " + payload.type().id());
		ServerPlayNetworking.receive(Minecraft.getInstance().getConnection().serverPlayer(), PayloadTypeRegistry.serverboundPlay().transfer(payload));
	}

	@SuppressWarnings("unchecked")
	public static void receive(CustomPacketPayload payload, Minecraft minecraft) {
		PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
		if (handler == null || minecraft.getConnection() == null) return;
		// Handled on the client's next tick, after what the server did before sending is seen.
		minecraft.execute(() -> {
			minecraft.syncWorld();
			handler.receive(payload, () -> minecraft);
		});
	}

	/**
	 * Fabric's Context also offers player() and responseSender(); this one gives only the client.
	 */
	public interface Context {
		Minecraft client();
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}
}
