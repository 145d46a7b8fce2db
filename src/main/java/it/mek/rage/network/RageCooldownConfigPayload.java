/*
 * Client-to-server packet carrying a requested cooldown length in ticks. It is registered as
 * serverbound and passed to RageServer.requestCooldownConfiguration.
 */
package it.mek.rage.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record RageCooldownConfigPayload(int cooldownTicks) implements CustomPacketPayload {
	public static final Type<RageCooldownConfigPayload> TYPE =
		new Type<>(Identifier.fromNamespaceAndPath("rage", "cooldown_config"));

	/**
	 * Writes and reads one VarInt, so the wire form is only the tick count.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, RageCooldownConfigPayload> STREAM_CODEC =
		StreamCodec.ofMember(
			(payload, out) -> out.writeVarInt(payload.cooldownTicks()),
			in -> new RageCooldownConfigPayload(in.readVarInt())
		);

	@Override
	public Type<RageCooldownConfigPayload> type() {
		return TYPE;
	}
}
