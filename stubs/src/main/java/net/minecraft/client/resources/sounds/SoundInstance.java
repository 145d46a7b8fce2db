// Stand-in for Minecraft's SoundInstance.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public interface SoundInstance {
	Identifier getIdentifier();

	boolean isLooping();

	float getVolume();

	boolean canStartSilent();

	enum Attenuation { NONE, LINEAR }
}
