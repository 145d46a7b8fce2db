// Stand-in for Mojang's InputConstants: key types, the key codes the mod names and the label of a key code.
package com.mojang.blaze3d.platform;

public final class InputConstants {
	public enum Type { KEYBOARD }

	public static final int KEY_K = 75;
	public static final int KEY_R = 82;

	private InputConstants() {}

	/** A printable code is its character; any other is named by its number. */
	public static String keyName(int code) {
		return code > 32 && code < 127 ? String.valueOf((char) code) : "Key " + code;
	}
}
