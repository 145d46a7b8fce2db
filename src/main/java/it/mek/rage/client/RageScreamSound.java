/*
 * Plays the one-shot scream sound on a player and follows them each tick. It has no fade: it stops
 * outright once the player is gone, dead, in another level, more than 64 blocks away or no longer
 * in rage.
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

final class RageScreamSound extends AbstractTickableSoundInstance {
	private final UUID playerId;
	private final ClientLevel level;

	RageScreamSound(final Player player) {
		super(SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("rage", "scream")), SoundSource.PLAYERS, RandomSource.create());
		final Minecraft minecraft = Minecraft.getInstance();
		this.playerId = player.getUUID();
		this.level = minecraft.level;
		// For the local player the sound is relative with no attenuation, and moveTo then keeps
		// its position at 0.
		this.relative = minecraft.player != null && this.playerId.equals(minecraft.player.getUUID());
		this.attenuation = this.relative ? SoundInstance.Attenuation.NONE : SoundInstance.Attenuation.LINEAR;
		this.looping = false;
		this.volume = (float) RageClient.config().volume;
		this.moveTo(player);
	}

	void halt() {
		this.stop();
	}

	@Override
	public void tick() {
		final Minecraft minecraft = Minecraft.getInstance();
		final Player player = minecraft.level == this.level && this.level != null ? this.level.getPlayerByUUID(this.playerId) : null;
		if (player == null || !player.isAlive() || minecraft.player == null || !RageClient.isActive(this.playerId) || player.distanceToSqr(minecraft.player) > 64.0 * 64.0) {
			this.stop();
			return;
		}
		this.moveTo(player);
		// Volume is re-read every tick, so a change in the settings applies while the scream is
		// still playing.
		this.volume = (float) RageClient.config().volume;
	}

	private void moveTo(final Player player) {
		this.x = this.relative ? 0.0 : player.getX();
		// The sound is emitted from 0.65 of the hitbox height, above the body's midpoint.
		this.y = this.relative ? 0.0 : player.getY() + player.getBbHeight() * 0.65;
		this.z = this.relative ? 0.0 : player.getZ();
	}
}
