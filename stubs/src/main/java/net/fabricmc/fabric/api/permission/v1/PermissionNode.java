// Stand-in for Fabric API's PermissionNode: a named node that a permission provider may answer.
package net.fabricmc.fabric.api.permission.v1;

import net.minecraft.resources.Identifier;

public record PermissionNode<T>(Identifier id) {
	public static PermissionNode<Boolean> of(String namespace, String path) {
		return new PermissionNode<>(Identifier.fromNamespaceAndPath(namespace, path));
	}
}
