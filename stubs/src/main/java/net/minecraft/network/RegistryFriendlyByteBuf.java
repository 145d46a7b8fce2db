// Stand-in for Minecraft's RegistryFriendlyByteBuf: a growable byte buffer with the wire forms of
// VarInt, boolean, UUID and float.
package net.minecraft.network;

import java.util.Arrays;
import java.util.UUID;

/**
 * Unlike Minecraft's, this buffer wraps no Netty buffer and holds no registry access.
 */
public class RegistryFriendlyByteBuf {
	private byte[] bytes;
	private int writerIndex;
	private int readerIndex;

	public RegistryFriendlyByteBuf() {
		this(new byte[0]);
	}

	public RegistryFriendlyByteBuf(byte[] bytes) {
		this.bytes = bytes.clone();
		this.writerIndex = bytes.length;
	}

	public void writeByte(int value) {
		if (writerIndex == bytes.length) bytes = Arrays.copyOf(bytes, Math.max(16, bytes.length * 2));
		bytes[writerIndex++] = (byte) value;
	}

	public byte readByte() {
		if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("Read past the end of the buffer");
		return bytes[readerIndex++];
	}

	public void writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		writeByte(value);
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; ; shift += 7) {
			// Gives up after five bytes, as Minecraft does, though Minecraft throws a plain
			// RuntimeException.
			if (shift >= 35) throw new IllegalStateException("VarInt too big");
			byte next = readByte();
			value |= (next & 0x7F) << shift;
			if ((next & 0x80) == 0) return value;
		}
	}

	public void writeBoolean(boolean value) {
		writeByte(value ? 1 : 0);
	}

	public boolean readBoolean() {
		return readByte() != 0;
	}

	public void writeLong(long value) {
		for (int shift = 56; shift >= 0; shift -= 8) writeByte((int) (value >>> shift));
	}

	public long readLong() {
		long value = 0;
		for (int i = 0; i < 8; i++) value = value << 8 | (readByte() & 0xFF);
		return value;
	}

	public void writeUUID(UUID id) {
		writeLong(id.getMostSignificantBits());
		writeLong(id.getLeastSignificantBits());
	}

	public UUID readUUID() {
		return new UUID(readLong(), readLong());
	}

	public void writeFloat(float value) {
		int bits = Float.floatToIntBits(value);
		for (int shift = 24; shift >= 0; shift -= 8) writeByte(bits >>> shift);
	}

	public float readFloat() {
		int bits = 0;
		for (int i = 0; i < 4; i++) bits = bits << 8 | (readByte() & 0xFF);
		return Float.intBitsToFloat(bits);
	}
}
