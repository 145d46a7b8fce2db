// Stand-in for Mojang's VertexConsumer: counts the vertices submitted; nothing is drawn, so
// colours are not kept.
package com.mojang.blaze3d.vertex;

public class VertexConsumer {
	private int vertices;

	public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
		vertices++;
		return this;
	}

	public VertexConsumer setColor(float red, float green, float blue, float alpha) {
		return this;
	}

	public int vertices() {
		return vertices;
	}
}
