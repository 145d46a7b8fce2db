/*
 * Loops the aura sound on one player while their rage is active, fading in and out over a few
 * ticks rather than cutting in or out. The sound follows the player every tick. It stops at once
 * if the player leaves the level, dies, or goes more than 64 blocks from the local player.
 */
package it.mek.rage.client;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

final class RageLoopSound extends AbstractTickableSoundInstance {
	private final UUID playerId;
	private final ClientLevel level;
	/**
	 * Starts just above zero. tick adds or removes 0.2 per tick, so a fade-in reaches 1 after 5
	 * ticks (0.01, 0.21 … 1.0) and a fade-out from 1 also takes 5 ticks.
	 */
	private float envelope = 0.01F;
	private boolean ending;

	RageLoopSound(final Player player) {
		super(SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("rage", "aura_loop")), SoundSource.PLAYERS, RandomSource.create());
		this.playerId = player.getUUID();
		this.level = Minecraft.getInstance().level;
		final Player listener = Minecraft.getInstance().player;
		// The local player's own sound plays relative to the listener with no attenuation, so it
		// stays centered and at full level.
		this.relative = listener != null && this.playerId.equals(listener.getUUID());
		this.attenuation = this.relative ? SoundInstance.Attenuation.NONE : SoundInstance.Attenuation.LINEAR;
		this.looping = true;
		this.delay = 0;
		this.volume = this.envelope * (float) RageClient.config().volume * 0.7F;
		this.moveTo(player);
	}

	void fadeOut() {
		this.ending = true;
	}

	void halt() {
		this.stop();
	}

	@Override
	public boolean canStartSilent() {
		return true;
	}

	@Override
	public void tick() {
		final Minecraft minecraft = Minecraft.getInstance();
		final Player player = minecraft.level == this.level && this.level != null ? this.level.getPlayerByUUID(this.playerId) : null;
		if (player == null || !player.isAlive() || minecraft.player == null || player.distanceToSqr(minecraft.player) > 64.0 * 64.0) {
			this.stop();
			return;
		}
		if (!RageClient.isActive(this.playerId)) {
			// ending is never cleared, so once a fade begins this instance only winds down; a
			// later rage needs a new instance.
			this.ending = true;
		}
		this.moveTo(player);
		this.envelope = this.ending ? Math.max(0.0F, this.envelope - 0.2F) : Math.min(1.0F, this.envelope + 0.2F);
		this.volume = this.envelope * (float) RageClient.config().volume * 0.7F;
		if (this.ending && this.envelope <= 0.0F) {
			this.stop();
		}
	}

	private void moveTo(final Player player) {
		this.x = this.relative ? 0.0 : player.getX();
		this.y = this.relative ? 0.0 : player.getY() + player.getBbHeight() * 0.5;
		this.z = this.relative ? 0.0 : player.getZ();
	}
}
