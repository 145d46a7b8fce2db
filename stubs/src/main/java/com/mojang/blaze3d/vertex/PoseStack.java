// Stand-in for Mojang's PoseStack: one identity pose, since geometry is counted, not drawn.
package com.mojang.blaze3d.vertex;

public class PoseStack {
	private final Pose pose = new Pose();

	public Pose last() {
		return pose;
	}

	public static final class Pose {}
}
