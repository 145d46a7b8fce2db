/*
 * Server-to-client packet that tells a player the cooldown in ticks and whether they may change
 * it. RageNetworking.sendSettings builds it.
 */
package it.mek.rage.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record RageSettingsPayload(int cooldownTicks, boolean canConfigure) implements CustomPacketPayload {
	public static final Type<RageSettingsPayload> TYPE =
		new Type<>(Identifier.fromNamespaceAndPath("rage", "settings"));

	public static final StreamCodec<RegistryFriendlyByteBuf, RageSettingsPayload> STREAM_CODEC =
		StreamCodec.ofMember(
			(payload, out) -> {
				out.writeVarInt(payload.cooldownTicks());
				out.writeBoolean(payload.canConfigure());
			},
			in -> new RageSettingsPayload(in.readVarInt(), in.readBoolean())
		);

	/**
	 * The cooldown must lie between 1 and 1728000 ticks, which is 24 hours at 20 ticks per second.
	 * An out-of-range value read from the wire throws while the packet is decoded.
	 */
	public RageSettingsPayload {
		if (cooldownTicks < 1 || cooldownTicks > 1728000)
			throw new IllegalArgumentException("Invalid Rage cooldown setting");
	}

	@Override
	public Type<RageSettingsPayload> type() {
		return TYPE;
	}
}
