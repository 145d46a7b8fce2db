// Stand-in for Minecraft's permission set and permission context: here, an operator level.
package net.minecraft.server.permissions;

public record PermissionSet(PermissionLevel permissionLevel) {}
