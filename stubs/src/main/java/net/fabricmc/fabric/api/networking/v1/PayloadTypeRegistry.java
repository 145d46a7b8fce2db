// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type, one registry per
// direction; a payload crosses the link encoded into a byte buffer and decoded on the other side.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry {
	private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry();
	private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry();
	private final Map<Identifier, StreamCodec<RegistryFriendlyByteBuf, ? extends CustomPacketPayload>> codecs = new LinkedHashMap<>();

	private PayloadTypeRegistry() {}

	public static PayloadTypeRegistry serverboundPlay() { return SERVERBOUND; }
	public static PayloadTypeRegistry clientboundPlay() { return CLIENTBOUND; }

	public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
		if (codecs.containsKey(type.id())) throw new IllegalArgumentException("Payload type already registered: " + type.id());
		@SuppressWarnings("unchecked") StreamCodec<RegistryFriendlyByteBuf, T> cast = (StreamCodec<RegistryFriendlyByteBuf, T>) codec;
		codecs.put(type.id(), cast);
	}

	public boolean has(Identifier id) {
		return codecs.containsKey(id);
	}

	/** Encodes the payload with its type's codec and decodes it again, as the other side reads it. */
	@SuppressWarnings("unchecked")
	public <T extends CustomPacketPayload> T transfer(T payload) {
		StreamCodec<RegistryFriendlyByteBuf, T> codec = (StreamCodec<RegistryFriendlyByteBuf, T>) codecs.get(payload.type().id());
		if (codec == null) throw new IllegalStateException("Unregistered payload type " + payload.type().id());
		RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
		codec.encode(buffer, payload);
		return codec.decode(buffer);
	}

	/** Decodes a payload of the given type from bytes that a client wrote. */
	public CustomPacketPayload decode(Identifier id, byte[] bytes) {
		return codecs.get(id).decode(new RegistryFriendlyByteBuf(bytes));
	}
}
