// Stand-in for Minecraft's PermissionLevel: the operator levels 0 to 4.
package net.minecraft.server.permissions;

public enum PermissionLevel {
	ALL, MODERATORS, GAMEMASTERS, ADMINS, OWNERS;

	public boolean isEqualOrHigherThan(PermissionLevel other) {
		return ordinal() >= other.ordinal();
	}
}
