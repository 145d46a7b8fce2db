// Stand-in for Minecraft's SubmitNodeCollector: the level renderer's queue; here it runs each
// submitted geometry into one counting buffer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollector {
	private final VertexConsumer buffer = new VertexConsumer();

	public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
		renderer.render(poseStack.last(), buffer);
	}

	public int vertexCount() {
		return buffer.vertices();
	}

	public interface CustomGeometryRenderer {
		void render(PoseStack.Pose pose, VertexConsumer buffer);
	}
}
