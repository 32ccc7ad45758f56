package com.TeldeLin.Util.common;

import java.io.IOException;
import java.util.zip.CRC32;

public class HashUtil {

	/** CRC32 of the UTF-8 bytes of text, used as a short stable key. */
	public static long hash(String text) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(text.getBytes("UTF-8"));
		return crc.getValue();
	}
}
