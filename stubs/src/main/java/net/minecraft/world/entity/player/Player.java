// Stand-in for Minecraft's Player; the client's copies of players are plain Players.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

/**
 * Concrete in this stub, unlike Minecraft's abstract Player, so plain Players can be created.
 */
public class Player extends LivingEntity {
	private final GameProfile profile;
	private final Abilities abilities = new Abilities();
	private GameType gameMode = GameType.SURVIVAL;

	public Player(Level level, GameProfile profile) {
		super(level, profile.id(), profile.name());
		this.profile = profile;
	}

	public GameProfile getGameProfile() {
		return profile;
	}

	public Abilities getAbilities() {
		return abilities;
	}

	public GameType gameMode() {
		return gameMode;
	}

	public void setGameMode(GameType gameMode) {
		this.gameMode = gameMode;
	}

	@Override
	public boolean isSpectator() {
		return gameMode == GameType.SPECTATOR;
	}
}
