// Stand-in for Minecraft's AbstractTickableSoundInstance (with AbstractSoundInstance's fields).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance implements SoundInstance {
	private final Identifier location;
	protected double x, y, z;
	protected float volume = 1.0F;
	protected boolean looping;
	protected int delay;
	protected boolean relative;
	protected SoundInstance.Attenuation attenuation = SoundInstance.Attenuation.LINEAR;
	private boolean stopped;

	/**
	 * The source and random are dropped here; in Minecraft the sound instance keeps both.
	 */
	protected AbstractTickableSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
		this.location = event.location();
	}

	@Override public Identifier getIdentifier() { return location; }
	@Override public boolean isLooping() { return looping; }
	@Override public float getVolume() { return volume; }
	@Override public boolean canStartSilent() { return false; }

	public boolean isStopped() {
		return stopped;
	}

	protected final void stop() {
		stopped = true;
	}

	public abstract void tick();
}
