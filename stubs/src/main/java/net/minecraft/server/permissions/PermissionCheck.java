// Stand-in for Minecraft's PermissionCheck: requires at least an operator level.
package net.minecraft.server.permissions;

public record PermissionCheck(PermissionLevel required) {
	public boolean check(PermissionSet permissions) {
		return permissions.permissionLevel().isEqualOrHigherThan(required);
	}
}
