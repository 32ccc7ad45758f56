/*
 * Checks email addresses against a simple pattern and rejects null instead of throwing.
 */
package com.TeldeLin.Util.common;

import java.util.regex.Pattern;

public class ContactUtils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}
}
