// Stand-in for Minecraft's Options: the key mappings and the camera type.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
	public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
	private CameraType cameraType = CameraType.FIRST_PERSON;

	public CameraType getCameraType() {
		return cameraType;
	}

	public void setCameraType(CameraType cameraType) {
		this.cameraType = cameraType;
	}
}
