// Stand-in for Fabric API's HudElementRegistry: the HUD layers in drawing order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
	private record Layer(Identifier id, HudElement element) {}

	/**
	 * Only three host layers are listed, so attaching before any other id throws here, though the
	 * game has many more, such as the hotbar.
	 */
	private static final List<Layer> LAYERS = new ArrayList<>(List.of(
			new Layer(VanillaHudElements.CROSSHAIR, (graphics, delta) -> Minecraft.getInstance().gui.hud.extractCrosshair(graphics)),
			new Layer(VanillaHudElements.HEALTH_BAR, (graphics, delta) -> Minecraft.getInstance().gui.hud.extractHearts(graphics)),
			new Layer(VanillaHudElements.CHAT, (graphics, delta) -> Minecraft.getInstance().gui.hud.extractChat(graphics))));

	private HudElementRegistry() {}

	public static void attachElementBefore(Identifier beforeThis, Identifier id, HudElement element) {
		for (int i = 0; i < LAYERS.size(); i++) {
			if (LAYERS.get(i).id().equals(beforeThis)) {
				LAYERS.add(i, new Layer(id, element));
				return;
			}
		}
		throw new IllegalArgumentException("No HUD element " + beforeThis);
	}

	public static List<HudElement> elements() {
		return LAYERS.stream().map(Layer::element).toList();
	}
}
