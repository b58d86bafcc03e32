/*
 * Splits an int into four big-endian bytes, for example 0x01020304 becomes {1, 2, 3, 4}.
 */
package com.dalreto;

public final class IntByteConverter {

	public static byte[] intToBytes(int value) {
		byte[] result = new byte[4];

		result[3] = (byte) (value % 256);
		value >>= 8;
		result[2] = (byte) (value % 256);
		value >>= 8;
		result[1] = (byte) (value % 256);
		value >>= 8;
		result[0] = (byte) (value % 256);

		return result;
	}
}
