/*
 * Server-to-client snapshot of one player's Rage state: remaining active and cooldown ticks, their
 * full durations, movement multipliers, and whether this update marks a fresh activation. The
 * compact constructor checks every range, so both the senders and the decoding path reject
 * malformed states.
 */
package it.mek.rage.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record RageStatePayload(
	UUID playerId,
	int activeTicks,
	int cooldownTicks,
	boolean activation,
	int activeDuration,
	int cooldownDuration,
	float groundSpeedMultiplier,
	float jumpHeightMultiplier
) implements CustomPacketPayload {
	public static final Type<RageStatePayload> TYPE =
		new Type<>(Identifier.fromNamespaceAndPath("rage", "state_v1"));
	public static final StreamCodec<RegistryFriendlyByteBuf, RageStatePayload> STREAM_CODEC =
		StreamCodec.ofMember(RageStatePayload::write, RageStatePayload::read);

	/**
	 * A player can't be active and cooling down at once, and activation needs active ticks above
	 * zero. Active durations are capped at 72000 ticks (one hour) and cooldowns at 1728000. NaN
	 * and infinite multipliers fail the isFinite checks.
	 */
	public RageStatePayload {
		if (playerId == null
			|| activeTicks < 0
			|| cooldownTicks < 0
			|| activeDuration < 1
			|| activeDuration > 72000
			|| cooldownDuration < 1
			|| cooldownDuration > 1728000
			|| activeTicks > activeDuration
			|| cooldownTicks > cooldownDuration
			|| (activeTicks > 0 && cooldownTicks > 0)
			|| !Float.isFinite(groundSpeedMultiplier)
			|| groundSpeedMultiplier < 0.1F
			|| groundSpeedMultiplier > 10.0F
			|| !Float.isFinite(jumpHeightMultiplier)
			|| jumpHeightMultiplier < 1.0F
			|| jumpHeightMultiplier > 10.0F
			|| (activation && activeTicks == 0))
			throw new IllegalArgumentException("Invalid Rage state");
	}

	/**
	 * The field order must match read exactly. The two floats take a fixed four bytes each, while
	 * the ints are VarInts.
	 */
	private void write(RegistryFriendlyByteBuf out) {
		out.writeUUID(playerId);
		out.writeVarInt(activeTicks);
		out.writeVarInt(cooldownTicks);
		out.writeBoolean(activation);
		out.writeVarInt(activeDuration);
		out.writeVarInt(cooldownDuration);
		out.writeFloat(groundSpeedMultiplier);
		out.writeFloat(jumpHeightMultiplier);
	}

	private static RageStatePayload read(RegistryFriendlyByteBuf in) {
		return new RageStatePayload(
			in.readUUID(),
			in.readVarInt(),
			in.readVarInt(),
			in.readBoolean(),
			in.readVarInt(),
			in.readVarInt(),
			in.readFloat(),
			in.readFloat()
		);
	}

	@Override
	public Type<RageStatePayload> type() {
		return TYPE;
	}
}
