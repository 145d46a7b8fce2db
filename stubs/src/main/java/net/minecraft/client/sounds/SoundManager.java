// Stand-in for Minecraft's SoundManager: no audio; it keeps the playing sounds, ticks them, and
// prints what starts and stops. Sounds are known from each namespace's sounds.json. The placeholder
// sounds carry no length, so a one-shot sound plays for ONE_SHOT_TICKS.
package net.minecraft.client.sounds;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public class SoundManager {
	static final int ONE_SHOT_TICKS = 60;
	private final Map<SoundInstance, Integer> playing = new LinkedHashMap<>();
	private Set<Identifier> known;

	public void play(SoundInstance sound) {
		if (!known().contains(sound.getIdentifier())) {
			System.out.println("[sound] unknown " + sound.getIdentifier());
		} else if (sound.getVolume() > 0.0F || sound.canStartSilent()) {
			playing.put(sound, 0);
			System.out.println("[sound] play " + sound.getIdentifier());
		}
	}

	public void stop(SoundInstance sound) {
		if (playing.remove(sound) != null) System.out.println("[sound] stop " + sound.getIdentifier());
	}

	public boolean isActive(SoundInstance sound) {
		return playing.containsKey(sound);
	}

	public void tick() {
		for (SoundInstance sound : List.copyOf(playing.keySet())) {
			if (sound instanceof AbstractTickableSoundInstance tickable && !tickable.isStopped()) tickable.tick();
			int age = playing.merge(sound, 1, Integer::sum);
			if (sound instanceof AbstractTickableSoundInstance tickable && tickable.isStopped() || !sound.isLooping() && age >= ONE_SHOT_TICKS) {
				stop(sound);
			}
		}
	}

	private Set<Identifier> known() {
		if (known == null) {
			known = new HashSet<>();
			ResourceManager.readAssets("sounds.json", (namespace, json) ->
					json.getAsJsonObject().keySet().forEach(name -> known.add(Identifier.fromNamespaceAndPath(namespace, name))));
		}
		return known;
	}
}
