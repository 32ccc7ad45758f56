package com.TeldeLin.Util;

/**
 * Base64 encoder using the standard alphabet with '=' padding.
 */
public final class Base64Encoder {
	/**
	 * Base64 decode table; characters outside the alphabet map to -1.
	 */
	private static final byte[] decodeTable = new byte[128];
	
	/* Base64 encode table. */
	private static final char[] encodeTable = new char[64];
	
	/**
	 * Returns null for null input and "" for an empty array; otherwise ceil(n / 3) * 4 characters,
	 * padded with '='.
	 */
	public static String encode(byte[] encodeData) {
		String result = null;
		if (encodeData != null) {
			int dataBits = encodeData.length * 8;
			if (dataBits == 0) {
				result = "";
			} else {
				char[] resultChars;	
				int index = 0;
				int i = 0;
				int out = 0;
				byte b1, b2, b3, lowFirst, lowSecond;
				byte d1 = 0, d2 = 0, d3 = 0;
				// Bits left over after the whole 3-byte groups can only be 0, 8 or 16. For 5
				// bytes, 40 bits gives one group, remainder 16, and an 8-char array.
				int remainder = dataBits % (3 * 8);
				resultChars = new char[(remainder != 0 ? dataBits / 24 + 1
						: dataBits / 24) * 4];
				while (i < dataBits / 24) {
					// take 3 bytes from source each time
					b1 = encodeData[index++];
					b2 = encodeData[index++];
					b3 = encodeData[index++];

					// take low four bits of the second byte
					lowSecond = (byte) (b2 & 0x0F);

					// take low two bits of the first byte
					lowFirst = (byte) (b1 & 0x03);

					// shift the high bits down without sign extension
					d1 = ((byte) (b1 & 0x80) == 0 ? (byte) (b1 >> 2)
							: (byte) ((b1 >> 2) ^ 0xC0));
					d2 = ((byte) (b2 & 0x80) == 0 ? (byte) (b2 >> 4)
							: (byte) ((b2 >> 4) ^ 0xF0));
					// Java shifts bytes as signed ints, so a set top bit fills the high bits with
					// ones; the XOR clears them. For b3 = 0xC3, b3 >> 6 is 0xFF, and ^ 0xFC leaves
					// 0x03.
					d3 = ((byte) (b3 & 0x80) == 0 ? (byte) (b3 >> 6)
							: (byte) ((b3 >> 6) ^ 0xFC));

					// add low two bits of the first byte
					d2 |= (lowFirst << 4);

					// add low four bits of the second byte
					d3 |= (lowSecond << 2);

					// Each index is 6 bits wide (0 to 63), so the table lookups stay in range.
					resultChars[out++] = encodeTable[d1];
					resultChars[out++] = encodeTable[d2];
					resultChars[out++] = encodeTable[d3];
					resultChars[out++] = encodeTable[b3 & 0x3F];
					i++;
				}
				if (remainder == 16) {
					b1 = encodeData[index++];
					b2 = encodeData[index++];
					// take low four bits of the last byte
					lowSecond = (byte) (b2 & 0x0F);

					// take low two bits of the previous byte
					lowFirst = (byte) (b1 & 0x03);

					d1 = ((byte) (b1 & 0x80) == 0 ? (byte) (b1 >> 2)
							: (byte) ((b1 >> 2) ^ 0xC0));
					d2 = ((byte) (b2 & 0x80) == 0 ? (byte) (b2 >> 4)
							: (byte) ((b2 >> 4) ^ 0xF0));

					d2 |= (lowFirst << 4);
					// Only four bits of b2 remain, so the low two bits of the third char are zero.
					d3 = (byte) (lowSecond << 2);

					resultChars[out++] = encodeTable[d1];
					resultChars[out++] = encodeTable[d2];
					resultChars[out++] = encodeTable[d3];
					// Two trailing bytes give three chars and one '='.
					resultChars[out++] = '=';

				} else if (remainder == 8) {
					b1 = encodeData[index++];
					// take low two bits of the last byte
					lowFirst = (byte) (b1 & 0x03);
					d1 = ((byte) (b1 & 0x80) == 0 ? (byte) (b1 >> 2)
							: (byte) ((b1 >> 2) ^ 0xC0));
					d2 = (byte) (lowFirst << 4);

					resultChars[out++] = encodeTable[d1];
					resultChars[out++] = encodeTable[d2];
					// One trailing byte gives two chars and two '='.
					resultChars[out++] = '=';
					resultChars[out++] = '=';
				}

				result = new String(resultChars);

			}
		}
		return result;
	}
	
	/*Initialization of the decoding and encoding table */
	static {
		int i, j;
		for (i = 0; i < 128; i++) {
			decodeTable[i] = -1;
		}
		for (i = 'Z'; i >= 'A'; i--) {
			decodeTable[i] = (byte) (i - 'A');
		}
		for (i = 'z'; i >= 'a'; i--) {
			decodeTable[i] = (byte) (i - 'a' + 26);
		}
		for (i = '9'; i >= '0'; i--) {
			decodeTable[i] = (byte) (i - '0' + 52);
		}
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;

		// Must stay the inverse of decodeTable: A-Z is 0-25, a-z is 26-51, 0-9 is 52-61, then '+'
		// and '/'.
		for (i = 0; i <= 25; i++)
			encodeTable[i] = (char) ('A' + i);
		for (i = 0, j = 26; i + j <= 51; i++)
			encodeTable[i + j] = (char) ('a' + i);
		for (i = 0, j = 52; i + j <= 61; i++)
			encodeTable[i + j] = (char) ('0' + i);
		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}
}
