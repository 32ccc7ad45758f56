/*
 * Computes a file's MD5 as lowercase hex, reading the file in 8 KB chunks.
 */
package com.TeldeLin.Util.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileDigest {

	/** Hex MD5 of the file's content, null if it can't be read. */
	public static String computeMd5(File file) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			FileInputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at end of file, which ends the loop.
			while ((n = in.read(buffer)) > 0)
				md.update(buffer, 0, n);
			in.close();
			// toHex, shared with PasswordEncryptor, turns the 16-byte digest into 32 hex digits.
			return PasswordEncryptor.toHex(md.digest());
		} catch (IOException | NoSuchAlgorithmException e) {
			e.printStackTrace();
			// A file that can't be read is reported as null, so callers must check for null before
			// comparing.
			return null;
		}
	}
}
