/*
 * Builds and reads byte arrays for packets: sysCopy joins parts in order, inttoByte writes low
 * byte first, and the bytesToInt family reads high byte first.
 */
package com.veldelin.ui.util;

import java.util.List;

/**
 * 报文的字节操作：读出的整数高位在前（与 JavaStruct 打包的消息头一致），inttoByte 低位在前。
 */
public class ByteUtil {

	public static byte[] byteMerger(byte[] first, byte[] second) {
		byte[] merged = new byte[first.length + second.length];
		System.arraycopy(first, 0, merged, 0, first.length);
		System.arraycopy(second, 0, merged, first.length, second.length);
		return merged;
	}

	/** 拼接各段 */
	public static byte[] sysCopy(List<byte[]> parts) {
		// Each merge copies everything gathered so far again; an empty list yields an empty array.
		byte[] all = new byte[0];
		for (byte[] part : parts) {
			all = byteMerger(all, part);
		}
		return all;
	}

	/** value 的低 length 个字节，低位在前 */
	public static byte[] inttoByte(int value, int length) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			// Byte i holds bits 8i to 8i+7, so 0x1234 with length 2 gives {0x34, 0x12}.
			bytes[i] = (byte) (value >> (8 * i));
		}
		return bytes;
	}

	/** 高位在前 */
	public static int bytesToInt(byte[] bytes) {
		int value = 0;
		for (byte b : bytes) {
			// Masking with 0xFF stops sign extension: {0x01, 0xFF} gives 511, not -1; beyond four
			// bytes the earliest bytes shift out.
			value = (value << 8) | (b & 0xFF);
		}
		return value;
	}

	/** 两字节的无符号长度 */
	public static int bytesToInt2(byte[] bytes) {
		return bytesToInt(bytes);
	}

	/** 四字节的 id */
	public static int bytesToInt4(byte[] bytes) {
		return bytesToInt(bytes);
	}
}
