// Stand-in for Minecraft's ServerPlayer: a player on the server, with its operator level and the
// link to its client (the local one, or another player's, modded or not).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.permission.v1.PermissionNode;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
	private final boolean local;
	private final boolean modded;
	private PermissionLevel permissionLevel = PermissionLevel.ALL;

	public ServerPlayer(ServerLevel level, GameProfile profile, boolean local, boolean modded) {
		super(level, profile);
		this.local = local;
		this.modded = modded;
	}

	@Override
	public ServerLevel level() {
		return (ServerLevel) super.level();
	}

	/** The player of the local client (client mode), whose payloads the client here handles. */
	public boolean isLocalPlayer() {
		return local;
	}

	/** Both the client and the server have the mod. */
	public boolean hasModdedConnection() {
		return modded;
	}

	public PermissionSet permissions() {
		return new PermissionSet(permissionLevel);
	}

	public PermissionSet getPermissionContext() {
		return permissions();
	}

	public void setPermissionLevel(PermissionLevel permissionLevel) {
		this.permissionLevel = permissionLevel;
	}

	/** No permission provider is installed, so every node gives its fallback. */
	public <T> T checkPermission(PermissionNode<T> node, T fallback) {
		return fallback;
	}

	public void sendSystemMessage(Component message, boolean overlay) {
		System.out.println("[" + (overlay ? "overlay " : "chat ") + getGameProfile().name() + "] " + message.getString());
	}

	public void sendSystemMessage(Component message) {
		sendSystemMessage(message, false);
	}

	@Override
	public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
		return super.isInvulnerableTo(level, source) || isSpectator() && !source.is(DamageTypes.GENERIC_KILL);
	}
}
