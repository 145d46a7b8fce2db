// Stand-in for Fabric API's VanillaHudElements: the ids of the host's own HUD layers.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

public final class VanillaHudElements {
	public static final Identifier CROSSHAIR = Identifier.fromNamespaceAndPath("minecraft", "crosshair");
	public static final Identifier HEALTH_BAR = Identifier.fromNamespaceAndPath("minecraft", "health_bar");
	public static final Identifier CHAT = Identifier.fromNamespaceAndPath("minecraft", "chat");

	private VanillaHudElements() {}
}
