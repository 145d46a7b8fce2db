// Stand-in for Minecraft's RenderTypes.
package net.minecraft.client.renderer.rendertype;

public final class RenderTypes {
	/**
	 * Only a name here, unlike Minecraft's render type with its pipeline and state.
	 */
	private static final RenderType DEBUG_QUADS = new RenderType("debug_quads");

	private RenderTypes() {}

	public static RenderType debugQuads() {
		return DEBUG_QUADS;
	}
}
