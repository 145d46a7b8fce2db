/*
 * Empty client-to-server packet asking the server to resend the sender's settings. The receiver in
 * RageNetworking answers it through RageServer.requestSettings.
 */
package it.mek.rage.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record RageSettingsRequestPayload() implements CustomPacketPayload {
	public static final RageSettingsRequestPayload INSTANCE = new RageSettingsRequestPayload();
	public static final Type<RageSettingsRequestPayload> TYPE =
		new Type<>(Identifier.fromNamespaceAndPath("rage", "settings_request"));
	/**
	 * The unit codec puts no bytes on the wire and decodes to the shared INSTANCE.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, RageSettingsRequestPayload> STREAM_CODEC =
		StreamCodec.unit(INSTANCE);

	@Override
	public Type<RageSettingsRequestPayload> type() {
		return TYPE;
	}
}
