package com.TeldeLin.Util;

import com.TeldeLin.Util.common.TextUtil;

import java.util.regex.Pattern;

/** Checks of what the user types in the account screens. */
public class InputChecker {

	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{5,15}$");
	private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,16}$");

	public static boolean isPhoneNumber(String text) {
		return PHONE.matcher(text).matches();
	}

	public static boolean isValidAccount(String text) {
		return ACCOUNT.matcher(text).matches();
	}

	public static boolean startsWithLetter(String text) {
		return text.length() > 0 && Character.isLetter(text.charAt(0)) && text.charAt(0) < 128;
	}

	public static boolean isValidPassword(String text) {
		return PASSWORD.matcher(text).matches();
	}

	/** Non-blank and at most maxSize long, a CJK character counting as two. */
	public static boolean isValidNickname(String text, int maxSize) {
		return !TextUtil.isBlank(text) && TextUtil.getDisplayLength(text) <= maxSize;
	}

	/** At most 60 long, as R.integer.user_signature_max_size, a CJK character counting as two. */
	public static boolean isValidSignature(String text) {
		return TextUtil.getDisplayLength(text) <= 60;
	}
}
