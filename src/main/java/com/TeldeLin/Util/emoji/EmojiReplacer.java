/*
 * Turns bracketed codes of the form [e<hex>&] or [e<hex>_<hex>&] in a text into the Unicode
 * characters they name, and returns plain text. replaceEmojiCodes finds each code and toEmojiChars
 * parses its hex. A code that fails to parse stays as written.
 */
package com.TeldeLin.Util.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiReplacer {
	public static String replaceEmojiCodes(CharSequence content, Context context) {
		SpannableStringBuilder ss = new SpannableStringBuilder(content);
		Pattern pattern = Pattern.compile("\\[e[^]]*\\&]",
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(ss);
		while (matcher.find()) {
			String matchedText = matcher.group();
			// Strips the leading "[e" and the trailing "&]", so "[e1f600&]" yields "emoji_1f600".
			String resName = "emoji_"
					+ matchedText.substring(2, matchedText.length() - "&]".length());
			int start = matcher.start();
			int end = start + matchedText.length();
			if (resName.contains("emoji")) {
				String emoji;
				try {
					emoji = toEmojiChars(resName);
				} catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
					// Not a usable code; leave the text as it is.
					continue;
				}
				ss.replace(start, end, emoji);
				// The replacement changes the text's length, so the matcher is rebuilt and
				// scanning restarts from the beginning; codes left unchanged earlier are found and
				// skipped again.
				matcher = pattern.matcher(ss);
			}
		}
		ss.clearSpans();
		return ss.toString();
	}

	// Converts "emoji_<hex>" or "emoji_<hex>_<hex>" into the matching characters.
	private static String toEmojiChars(String resName) {
		String emoji = "";
		String code = resName.substring(resName.indexOf("_") + 1);
		// Fewer than six characters means one code point: "1f600" parses to 0x1F600, which is
		// above 0xFFFF and so becomes a surrogate pair.
		if (code.length() < 6) {
			int uCodeInt = Integer.parseInt(code, 16);
			char[] uCodeChars = Character.toChars(uCodeInt);
			StringBuilder sb = new StringBuilder();
			emoji = sb.append(uCodeChars).toString();
		} else {
			// Six or more characters must hold two hex parts joined by "_", and their chars are
			// concatenated; without "_", codes[1] throws and the caller keeps the code.
			String[] codes = code.split("_");
			char[] chars1 = Character.toChars(Integer.parseInt(codes[0], 16));
			char[] chars2 = Character.toChars(Integer.parseInt(codes[1], 16));

			char[] allChars = new char[chars1.length + chars2.length];
			for (int i = 0; i < chars1.length; i++) {
				allChars[i] = chars1[i];
			}
			for (int i = chars1.length; i < allChars.length; i++) {
				allChars[i] = chars2[i - chars1.length];
			}
			emoji = new String(allChars);
		}
		return emoji;
	}
}
