/*
 * Empty client-to-server packet that asks the server to activate Rage for the sender.
 */
package it.mek.rage.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record RageRequestPayload() implements CustomPacketPayload {
	public static final RageRequestPayload INSTANCE = new RageRequestPayload();
	public static final Type<RageRequestPayload> TYPE =
		new Type<>(Identifier.fromNamespaceAndPath("rage", "request_v1"));
	/**
	 * A unit codec writes no bytes and always decodes to the shared INSTANCE.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, RageRequestPayload> STREAM_CODEC =
		StreamCodec.unit(INSTANCE);

	@Override
	public Type<RageRequestPayload> type() {
		return TYPE;
	}
}
